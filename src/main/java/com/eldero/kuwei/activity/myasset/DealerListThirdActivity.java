/*
 * Shows a pull-to-refresh, paged list of third-level dealers for the dealer id and data string
 * passed in through the launching Intent. initData reads those extras and fetches the shared
 * TopLifeManager. initView wires the X2ListView to the lists field with a row binder. onRefresh
 * and onLoadMore both go through getMyResults, which posts a paged request with type 3. The
 * handler then parses a successful result into dealer models and hands them to the list view with
 * LIMIT, or stops the refresh indicator on any error.
 */
package com.eldero.kuwei.activity.myasset;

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
import com.eldero.kuwei.model.MyDealerListModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerListThirdActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

	/**
	 * Assigned in initData and used both to send the request and, inside every handler callback,
	 * to close the dialog and parse the response.
	 */
	TopLifeManager manager ;

	X2ListView<MyDealerListModel> listView;//ListView
	List<MyDealerListModel> lists = new ArrayList<MyDealerListModel>();//展示的数据list
	final int LIMIT = 10;
	/**
	 * Reset to 1 by onRefresh and pre-incremented by onLoadMore, so the first load-more after a
	 * refresh asks for page 2.
	 */
	int page = 1;//第几页
	/**
	 * bid and data come from the "dealer_id" and "dealer_data" extras and are sent as "bid" and
	 * "wdata" on every page request.
	 */
	private String bid = "";
	private String data = "";
	@Override
	protected void initView() {
		this.addContent(R.layout.activity_dealerlist);
		
		this.setTitleText("经销商列表");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealerListThirdActivity.this.finish();
			}
		});
		
		listView = (X2ListView)this.findViewById(R.id.my_dealerlist);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();//不显示底部LOADMORE
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		listView.setAdapter(lists, new X2ListView.GetViewInterface<MyDealerListModel>() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent, MyDealerListModel data) {
				
				ViewHolder holder = null;
				// A fresh row inflates the item layout and looks up its four views; a recycled row
				// reuses the holder stored in its tag, which is always present because the tag is
				// set on every bind below.
				if (convertView == null) {

					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_mydealer_list, null);
					
					holder.dealer_name = (TextView) convertView.findViewById(R.id.dealer_name);
					holder.dealer_next = (ImageView) convertView.findViewById(R.id.dealer_next);
					holder.dealer_money = (TextView) convertView.findViewById(R.id.dealer_money);
					holder.dealer_time = (TextView) convertView.findViewById(R.id.dealer_time);
					
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.dealer_name.setText("三级经销商："+data.nickname);
				holder.dealer_money.setText("金额："+data.price);
				holder.dealer_time.setText(data.daya);
				// The arrow is hidden on every row, and the item click listener above does
				// nothing, so rows lead nowhere.
				holder.dealer_next.setVisibility(View.GONE);
				convertView.setTag(holder);
				return convertView;
			}
			
			class ViewHolder {
				
				TextView dealer_name;
				ImageView dealer_next;
				TextView dealer_money;
				TextView dealer_time;
				
			}
			
		});
		
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		
		//上个页面传递过来的参数
		bid = this.getIntent().getExtras().getString("dealer_id");
		data = this.getIntent().getExtras().getString("dealer_data");
	}

	@Override
	protected void saveTemp(Bundle state) {
		
	}

	@Override
	protected void resumeTemp(Bundle temp) {
		
	}
	
	/**
	 * Builds the request body, starts the request and returns the body, which the callers ignore;
	 * the rows arrive later in handler. If any put throws, the stack trace is printed and no
	 * request is sent.
	 */
	private JSONObject getMyResults(int start,int limt){
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("user_id", UserInfo.getInstance().getId());
			parameters.put("bid", bid);
			parameters.put("page", start);
			parameters.put("pagesize", limt);
			// Fixed at 3 here, while DealerYeJiActivity takes its type from an Intent extra.
			parameters.put("type", 3);
			parameters.put("wdata", data);
			manager.request(this, parameters, "UserInfo/getDealerList", "我的经销商列表",handler);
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
				Log.i("三级经销商列表",response.toString());
			}
			// A false result shows the server message and stops the refresh indicator.
			if (model.getResult()) {
				List<MyDealerListModel> tempList = manager.parseMyDealerList(response);
				
				listView.updateData(tempList,LIMIT);
			}else{
				ToastUtil.showShotToast(model.msg);
				listView.stopRefresh();
			}
		};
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
		// Only this overload shows the timeout toast; the other failure overloads close the dialog
		// and stop the refresh silently.
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
		};
	};
	@Override
	public void onRefresh() {
		page = 1;
		this.getMyResults(page, LIMIT);
		
	}
	@Override
	public void onLoadMore() {
		// The page number goes up before the request is sent, so from page 1 this requests page 2.
		this.getMyResults(++page, LIMIT);
	}

}
