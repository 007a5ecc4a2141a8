/*
 * Shows a pull-to-refresh, pageable list of circles in one of two modes. If the launching intent
 * carries a non-empty "channel_name", it lists that channel's circles; otherwise it lists the
 * circles the user has joined. The mode picks the title, the endpoint, the row styling and which
 * id a tapped row sends to CircleDetailActivity. X2ListView calls onRefresh and onLoadMore, and
 * both go through getData to post a request. The reply arrives in handler, which parses a page and
 * passes it to listView.updateData. onLoadMore uses the size of the list handed to the adapter as
 * the next start offset.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MasterModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListActivity extends BaseActivity implements
		X2ListView.IX2ListViewListener {

	ImageFetcher fetcher;
	List<MasterModel> lists;
	X2ListView<MasterModel> listView;
	TopLifeManager manager;
	String id;
	String channelName;
	/**
	 * Page size: it is sent as "limit" on every request and passed to updateData along with each
	 * parsed page.
	 */
	final int LIMIT = 7;

	@Override
	protected void initView() {
		addContent(R.layout.activity_circle);
		channelName = getIntent().getStringExtra("channel_name");
		id = getIntent().getStringExtra("channel_id");
		// A null or empty channel name selects the joined-circles mode. getView, the item click
		// handler and getData repeat this same test, so the four places must change together.
		if(null != channelName && !"".equals(channelName)){
			setTitleText(channelName + "圈子");
		}else{
			setTitleText("我加入的圈子");
		}
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Images are requested at 100x100 into a cache found or created under the name "http".
		// getView narrows the size to 80 before each load.
		fetcher = new ImageFetcher(this, 100, 100);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		lists = new ArrayList<MasterModel>();
		listView = (X2ListView<MasterModel>) findViewById(R.id.c_ListView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(lists, new X2ListView.GetViewInterface<MasterModel>() {

			// This is one holder field shared by every row. Each getView call reassigns it before
			// use, so it only ever refers to the row being bound.
			ViewHolder holder;

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, MasterModel data) {
				if (null == convertView) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.lan_head, null);
					holder.masterName = (TextView) convertView
							.findViewById(R.id.lan_name);
					holder.masterHead = (ImageView) convertView
							.findViewById(R.id.lan_head);
					holder.peopNum = (TextView) convertView
							.findViewById(R.id.lan_peop);
					holder.redu = (TextView) convertView
							.findViewById(R.id.lan_re);
					holder.join = (TextView) convertView
							.findViewById(R.id.lan_join);
					holder.layout = (LinearLayout) convertView
							.findViewById(R.id.lan_caozuo);
					holder.lanLin = (LinearLayout) convertView
							.findViewById(R.id.lanLin);
					holder.head = (RoundImageView) convertView
							.findViewById(R.id.lan_head);
					holder.intro = (TextView) convertView.findViewById(R.id.introduce);
					holder.postNum = (TextView) convertView.findViewById(R.id.lan_post);
					holder.time = (TextView) convertView.findViewById(R.id.lan_time);
					
				} else {
					// A recycled view carries the holder that was stored by setTag at the end of
					// the call that inflated it.
					holder = (ViewHolder) convertView.getTag();
				}
				holder.lanLin
						.setBackgroundResource(android.R.color.transparent);
				holder.peopNum.setText(" "+data.user_num+" ");
				if(null == channelName || "".equals(channelName)){
					holder.masterName.setText(data.nickname);
					holder.redu.setBackgroundResource(android.R.color.transparent);
				}else{
					holder.redu.setBackgroundResource(R.drawable.lan_redu_bg);
					holder.masterName.setText(data.nickname);
				}
				// A last_post_time of "0" is treated as no post time. The text is cleared so a
				// recycled row does not keep an older row's time.
				if("0".equals(data.last_post_time)){
					holder.time.setText("");
				}else{
					holder.time.setText(TimeUtil.getStrBylongShort(data.last_post_time));
				}
				holder.postNum.setText(data.subject_num);
				holder.layout.setVisibility(View.GONE);
				holder.join.setVisibility(View.GONE);
				holder.redu.setText("热度 "+data.hot);
				// zuan_num picks the left icon in three ranges: 1–200, 201–500, and 501 or more.
				// For example, 350 falls in the second branch. A value below 1 matches no branch,
				// and the drawables already on the recycled view stay as they were.
				if(1<=data.zuan_num && data.zuan_num<=200){
					Drawable left = getResources().getDrawable(R.drawable.red_zuan);
					Drawable right = getResources().getDrawable(R.drawable.button_74);
					holder.redu.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
				}
				if(201<=data.zuan_num && data.zuan_num<=500){
					Drawable left = getResources().getDrawable(R.drawable.blue_zuan);
					Drawable right = getResources().getDrawable(R.drawable.button_74);
					holder.redu.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
				}
				if(501<=data.zuan_num){
					Drawable left = getResources().getDrawable(R.drawable.hongzuan);
					Drawable right = getResources().getDrawable(R.drawable.button_74);
					holder.redu.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
				}
				// The image size is set on the shared fetcher before every load, so it applies to
				// all rows.
				fetcher.setImageSize(80);
				fetcher.loadImage(data.head_img, holder.head);
				holder.intro.setText(data.introduction);
				convertView.setTag(holder);
				convertView.setBackgroundResource(android.R.color.transparent);
				return convertView;
			}

			class ViewHolder {
				TextView masterName;
				ImageView masterHead;
				TextView peopNum;
				TextView redu;
				TextView join;
				LinearLayout layout;
				LinearLayout lanLin;
				RoundImageView head;
				TextView intro;
				TextView postNum;
				TextView time;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(CircleListActivity.this, CircleDetailActivity.class);
				// This local shadows the field but reads the same intent extra, so the mode test
				// gives the same result as in initView.
				String channelName = getIntent().getStringExtra("channel_name");
				// position counts the list header, hence the - 1
				if(null != channelName && !"".equals(channelName)){
					// Channel mode sends the row's circle_id, and joined mode sends its id, both
					// under the same "circle" key.
					intent.putExtra("circle", lists.get(position - 1).circle_id);
				}else{
					intent.putExtra("circle", lists.get(position-1).id);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	/**
	 * Builds the request body, sends it right away, and returns the body; the callers ignore the
	 * return. first is the start offset and last is sent as "limit". user_id is always included,
	 * and channel_id is added only in channel mode.
	 */
	private JSONObject getData(int first, int last) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("start", first);
			object.put("limit", last);
			String channelName = getIntent().getStringExtra("channel_name");
			if(null != channelName && !"".equals(channelName)){
				object.put("channel_id", id);
				manager.request1(CircleListActivity.this, object,
						"Circle/getCircleList", "频道下圈子列表", handler);
			}else{
				manager.request1(CircleListActivity.this, object,
						"Circle/getJoinCircleList", "我关注的圈子列表", handler);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * On success the handler closes the dialog and parses the reply. Most failure paths close the
	 * dialog and stop the refresh indicator so the list does not stay in its loading state.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("我关注的圈子列表", response.toString());
			}
			// A reply whose result flag is false shows the server's message and ends the refresh
			// without touching the rows.
			if (model.getResult()) {
				List<MasterModel> tempList = manager
						.parseMasterLists(response);
				listView.updateData(tempList, LIMIT);
			} else {
				ToastUtil.showShotToast(model.msg);
				listView.stopRefresh();
			}
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
				manager.closeDialog();
				listView.stopRefresh();
				Log.e("我加入的圈子", errorResponse.toString());
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
				manager.closeDialog();
				listView.stopRefresh();
				Log.e("我加入的圈子", errorResponse.toString());
		}

		// This overload only prints the stack trace; it leaves the dialog and the refresh state as
		// they are.
		public void onFailure(Throwable error) {
			error.printStackTrace();
		}

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			listView.stopRefresh();
			ToastUtil.showLongToast("网络连接出错");
		}
	};

	@Override
	public void onRefresh() {
		// A refresh always asks for the first page from offset 0.
		getData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// Load-more starts at the current row count. With 7 rows loaded, it sends start=7 and
		// limit=7.
		getData(lists.size(), LIMIT);
	}

}
