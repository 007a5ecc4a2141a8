/*
 * Lists the users one level below a given user: the "user_id" extra if present, otherwise the
 * logged-in user. Each row shows an avatar, a nickname, a user-type label and an order link.
 * Tapping a row opens another instance of this screen for that row's user, so the tree is browsed
 * one level per screen. The order link opens NextUserOrderActivity with the row's id. Refresh and
 * load-more both send the same request carrying only user_id, so each call fetches the same full
 * list and passes it to the list view with LIMIT.
 */
package com.eldero.kuwei.activity.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MyNextUserModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNextUserActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

	TopLifeManager manager;
	/**
	 * Created in initData with the screen size and an image cache named "http"; getView uses it to
	 * load each row's avatar from its URL.
	 */
	private ImageFetcher fetcher;
	X2ListView<MyNextUserModel> listView;//ListView
	List<MyNextUserModel> lists = new ArrayList<MyNextUserModel>();//展示的数据list
	/**
	 * Only passed to updateData; the request carries no page or page size.
	 */
	private final int LIMIT = 100;
	private int page = 1;
	/**
	 * Kept as a String so it can be compared with the logged-in user's id, which is turned into
	 * text by appending an empty string.
	 */
	private String user_id;

	@Override
	protected void initView() {
		this.addContent(R.layout.activity_mynextuser);
		Intent intent = this.getIntent();
		
		if(intent.hasExtra("user_id")) user_id = intent.getStringExtra("user_id");
		else
			this.user_id = UserInfo.getInstance().getId()+"";
		
		this.setTitleText("我的用户");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyNextUserActivity.this.finish();
			}
		});
		
		// The title's right button gets the my_yeji drawable only on the user's own list;
		// setonRight2 opens MyResultsActivity. Any other user's list calls the setter with null
		// and 0.
		if (user_id.equals( UserInfo.getInstance().getId()+"")) {
			this.setTitleRightButton2("", R.drawable.my_yeji);
		}else{
			this.setTitleRightButton2(null, 0);
		}
		
		listView = (X2ListView)this.findViewById(R.id.my_nextuser);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();//不显示底部LOADMORE
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the index in lists: position 1 maps to
				// lists.get(0).
				Intent intent = new Intent(MyNextUserActivity.this, MyNextUserActivity.class);
				intent.putExtra("user_id", lists.get(position-1).id +"");
				startActivity(intent);
			}
		});
		
		listView.setAdapter(lists, new X2ListView.GetViewInterface<MyNextUserModel>() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent, MyNextUserModel data) {
				
				ViewHolder holder = null;
				if (convertView == null) {

					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_mynextuser_list, null);
					
					holder.iv_headimg = (ImageView) convertView.findViewById(R.id.iv_headimg);
					holder.user_nickname = (TextView) convertView.findViewById(R.id.user_nickname);
					holder.user_type = (TextView) convertView.findViewById(R.id.user_type);
					holder.check_order = (TextView) convertView.findViewById(R.id.check_order);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Sets the default image before any fetch, so a recycled row does not keep the
				// previous user's avatar while the new one loads or when img is null or empty.
				holder.iv_headimg.setImageResource(R.drawable.default_assettouxiang);
				if(data.img != null && !data.img.equals("")) fetcher.loadImage(data.img, holder.iv_headimg);
				holder.user_nickname.setText(data.nickname);
				// Only the string "0" gets the ordinary-user label; any other value is shown as
				// dealer. user_type must not be null, or equals throws here.
				if (data.user_type.equals("0")) {
					holder.user_type.setText("普通用户");
				}else{
					holder.user_type.setText("经销商");
				}
				// The id is copied into a final local so the listener can capture it. The listener
				// is replaced on every bind, so a recycled row opens the orders of the user it now
				// shows; it is passed as an int extra named "id".
				final int id = data.id;
				holder.check_order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(MyNextUserActivity.this, NextUserOrderActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						
					}
				});
				
				convertView.setTag(holder);
				return convertView;
			}
			
			class ViewHolder {
				
				ImageView iv_headimg; //头像
				TextView user_nickname;//昵称
				TextView user_type;//会员类型
				TextView check_order;//订单
				
			}
		});
		
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		//用于获取及缓存图片工具类
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth, KuWeiApplication.screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		
	}
	
	@Override
	public void setonRight2() {
		Intent intent = new Intent();
		intent.setClass(this, MyResultsActivity.class);
		startActivity(intent);
		
	}

	@Override
	protected void saveTemp(Bundle state) {
		
	}

	@Override
	protected void resumeTemp(Bundle temp) {
		
	}
	
	/**
	 * Sends only user_id to User/getMySonId, with no paging fields, and returns the body, which
	 * the callers ignore. If put throws, nothing is sent.
	 */
	private JSONObject getMyNextUsers(){
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("user_id", user_id);
			
			manager.request(this, parameters, "User/getMySonId", "我的业绩",handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameters;
	}
	
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("我的下级经销商",response.toString());
			}
			if (model.getResult()) {
				List<MyNextUserModel> tempList = manager.parseMyNextUsersList(response);
				
				listView.updateData(tempList,LIMIT);
				
			}else{
				ToastUtil.showShotToast(model.msg);
				listView.stopRefresh();
			}};
			public void onFailure(Throwable error,String content) {
				manager.closeDialog();
				listView.stopRefresh();
			};
			public void onFailure(Throwable error,org.json.JSONArray errorResponse) {
				manager.closeDialog();
				listView.stopRefresh();
			};
			public void onFailure(Throwable error,org.json.JSONObject errorResponse) {
				manager.closeDialog();
				listView.stopRefresh();
			};
			public void onFailure(Throwable error) {
				ToastUtil.showLongToast("网络连接超时");
				manager.closeDialog();
				listView.stopRefresh();
			};
		};
	/**
	 * Both refresh and load-more repeat the identical request, so pulling to load more fetches the
	 * same list again.
	 */
	@Override
	public void onRefresh() {
		this.getMyNextUsers();
	}
	@Override
	public void onLoadMore() {
		this.getMyNextUsers();
	}

}
