/*
 * Shows a paged, pull-to-refresh list of dealer records fetched from "UserInfo/getDealerList" with
 * type 1. onRefresh resets page to 1 and onLoadMore increments it, and both call getMyResults. Its
 * shared handler passes the parsed page to listView.updateData with LIMIT on success, and stops
 * the refresh indicator on a failed result or any failure callback. Tapping a row opens
 * DealerYeJiActivity for that record with type 2. Rows whose form_user_type is not "0" also get an
 * arrow that opens DealerListSecondActivity for that dealer. Both click paths read rows from lists
 * by position.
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
import com.eldero.kuwei.model.MyDealerListModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 一级经销商列表
 *
 */
public class DealerListActivity extends BaseActivity implements X2ListView.IX2ListViewListener{
	TopLifeManager manager;
	X2ListView<MyDealerListModel> listView;
	/**
	 * The same list is given to setAdapter and read by both click listeners, so it must hold the
	 * rows the list view shows.
	 */
	List<MyDealerListModel> lists = new ArrayList<MyDealerListModel>();
	/**
	 * Page size, sent as pagesize and also passed to updateData.
	 */
	final int LIMIT = 10;
	int page = 1;
	/**
	 * Sent as "type" to DealerYeJiActivity; the second-level list sends 3 instead.
	 */
	private static int TYPE = 2;
	@Override
	protected void initView() {
		addContent(R.layout.activity_dealerlist);
		setTitleText("经销商列表");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (X2ListView<MyDealerListModel>) findViewById(R.id.my_dealerlist);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DealerListActivity.this,
						DealerYeJiActivity.class);
				// The click position is treated as one past the index in lists: a click reporting
				// position 1 reads lists.get(0).
				intent.putExtra("bid", lists.get(position - 1).form_user);
				intent.putExtra("type", TYPE);
				intent.putExtra("data", lists.get(position - 1).daya);
				startActivity(intent);
			}
		});
		listView.setAdapter(
				lists,
				new X2ListView.GetViewInterface<MyDealerListModel>() {
					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent, MyDealerListModel data) {
						ViewHolder viewholder;
						// Views are inflated and looked up only when no recycled view is supplied;
						// otherwise the holder stored as the tag is reused.
						if (convertView == null) {
							viewholder = new ViewHolder();
							convertView = inflater.inflate(
									R.layout.activity_mydealer_list, null);
							viewholder.dealer_name = (TextView) convertView
									.findViewById(R.id.dealer_name);
							viewholder.dealer_next = (ImageView) convertView.findViewById(R.id.dealer_next);
							viewholder.dealer_money = (TextView) convertView
									.findViewById(R.id.dealer_money);
							viewholder.dealer_time = (TextView) convertView
									.findViewById(R.id.dealer_time);
						} else {
							viewholder = (ViewHolder) convertView.getTag();
						}
						// form_user_type "0" is shown as an ordinary user with the arrow hidden;
						// any other value is labelled a first-level dealer and given a clickable
						// arrow.
						if(data.form_user_type.equals("0")){
							viewholder.dealer_next.setVisibility(View.GONE);
							viewholder.dealer_name.setText("普通用户："+data.nickname);
							viewholder.dealer_money.setText("金额："+data.price);
							viewholder.dealer_time.setText(data.daya);
						}else{
							viewholder.dealer_name.setText("一级经销商："+data.nickname);
							viewholder.dealer_money.setText("金额："+data.price);
							viewholder.dealer_time.setText(data.daya);
							// The arrow is made visible again because a recycled row may come from
							// an ordinary-user row where it was set to GONE.
							viewholder.dealer_next.setVisibility(View.VISIBLE);
							viewholder.dealer_next.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									// Unlike the row click, this uses the getView position with no
									// offset, captured as final in the listener.
									ToastUtil.showShotToast("id="+lists.get(position).form_user);
									Intent intent = new Intent(DealerListActivity.this, DealerListSecondActivity.class);
									intent.putExtra("dealer_id", lists.get(position).form_user);
									intent.putExtra("dealer_data", lists.get(position).daya);
									startActivity(intent);
								}
							});
						}
						// The tag is set on every call so the holder travels with the view when it
						// is recycled.
						convertView.setTag(viewholder);
						return convertView;
					}

					class ViewHolder {
						TextView dealer_name,dealer_money,dealer_time;
						ImageView dealer_next;
					}
				});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	/**
	 * 服务器返回数据处理
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject responseJson) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(responseJson);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("一级经销商列表", responseJson.toString());
			if (resultModel.getResult()) {
				// This branch does not call stopRefresh itself; the parsed page and LIMIT are
				// handed to updateData.
				List<MyDealerListModel> tempList = manager
						.parseMyDealerList(responseJson);
				// A failed result leaves the list untouched, shows the server message and stops the
				// refresh indicator.
				listView.updateData(tempList, LIMIT);
			} else {
				ToastUtil.showShotToast(resultModel.msg);
				listView.stopRefresh();
			}
		}

		// Each failure overload closes the dialog and stops the refresh indicator so the list does
		// not stay in a loading state.
		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable error) {
			// Only the throwable-only failure shows a timeout toast.
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
		}
	};

	/**
	 * 请求我的经销商列表
	 */
	private JSONObject getMyResults(int page, int pagesize) {
		JSONObject data = new JSONObject();
		// If any put throws, the request is skipped and the handler never runs, so the dialog and
		// refresh indicator are left as they were.
		try {
			data.put("user_id", UserInfo.getInstance().getId());
			data.put("wdata", 1);
			// bid carries the same page number as page here, and wdata is the constant 1.
			data.put("bid", page);
			data.put("page", page);
			data.put("pagesize", pagesize);
			data.put("type", 1);
			manager.request(this, data, "UserInfo/getDealerList", "我的经销商列表",
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, and each load-more asks for the next page: a refresh
		// followed by two load-mores requests page 3.
		page = 1;
		getMyResults(page, LIMIT);
		Log.i(">>>>>", page + "=page");
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request and not rolled back on failure, so a failed
		// load-more still moves the counter forward.
		page++;
		getMyResults(page, LIMIT);
	}
}
