/*
 * Shows the logged-in user's performance records in a list that supports pull-to-refresh and
 * load-more. A refresh resets page to 1 and a load-more advances it, and both go through
 * getMyResults to post one request for that page with LIMIT rows. The shared handler turns a
 * successful reply into MyResultsModel rows and hands them to listView, or toasts the server's
 * message. Every failure path closes the manager's dialog and stops the list's refresh indicator.
 */
package com.eldero.kuwei.activity.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MyResultsModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResultsActivity extends BaseActivity implements X2ListView.IX2ListViewListener {

	/**
	 * Assigned in initData; getMyResults and every handler callback dereference it, so no request
	 * may be sent before initData has run.
	 */
	TopLifeManager manager;

	/**
	 * Backing list handed to the adapter once; this class never adds to it directly, and new rows
	 * arrive only through listView.updateData.
	 */
	List<MyResultsModel> lists = new ArrayList<MyResultsModel>();

	X2ListView<MyResultsModel> listView;

	/**
	 * Sent as pagesize and also passed to updateData with each parsed page.
	 */
	final int LIMIT = 10;

	/**
	 * One-based page number. It changes before the request is sent, so after a refresh the first
	 * load-more asks for page 2.
	 */
	int page = 1;

	@Override
	protected void initView() {
		addContent(R.layout.activity_myresults);
		setTitleText("我的业绩");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightButton2("", R.drawable.my_yeji);
		listView = (X2ListView<MyResultsModel>) findViewById(R.id.my_results);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();
		listView.setXListViewListener(this);
		// Rows are recycled: a null convertView is inflated and its four TextViews are looked up
		// once, otherwise the holder stored in the view's tag is reused.
		listView.setAdapter(lists, new X2ListView.GetViewInterface<MyResultsModel>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, MyResultsModel data) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_myresults_list, null);
					holder.results_name = (TextView) convertView.findViewById(R.id.results_name);
					holder.results_price = (TextView) convertView.findViewById(R.id.results_price);
					holder.results_ordernum = (TextView) convertView.findViewById(R.id.results_ordernum);
					holder.results_time = (TextView) convertView.findViewById(R.id.results_time);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.results_name.setText(data.nickname);
				// For example, a price of 25.00 shows as ￥25.00.
				holder.results_price.setText("￥" + data.price);
				holder.results_ordernum.setText("订单号：" + data.order_code);
				holder.results_time.setText(data.daya);
				// The tag is set on every bind, so a freshly inflated row carries its holder the
				// next time it is recycled.
				convertView.setTag(holder);
				return convertView;
			}

			class ViewHolder {
				TextView results_name;
				TextView results_price;
				TextView results_ordernum;
				TextView results_time;
			}
		});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	/**
	 * Sends the request asynchronously through manager and returns the JSON it built. The reply
	 * arrives in handler. user_id is the logged-in user's; type is always 1 here.
	 */
	private JSONObject getMyResults(int page, int pagesize) {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", UserInfo.getInstance().getId());
			json.put("page", page);
			json.put("pagesize", pagesize);
			// Both callers ignore the returned object.
			json.put("type", 1);
			manager.request(this, json, "UserInfo/getMyTaten", "我的业绩", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void setonRight2() {
		Intent intent = new Intent();
		intent.setClass(this, DealerListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resetting first means a refresh always reloads from the first page, whatever page had
		// been reached.
		page = 1;
		getMyResults(page, LIMIT);
	}

	@Override
	public void onLoadMore() {
		getMyResults(++page, LIMIT);
	}

	/**
	 * Shared by refresh and load-more requests, so a reply carries no sign of which of them it
	 * answers.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultmodel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("我的业绩", response.toString());
			// When the result is false, the list is left as it was and only the server's msg is
			// shown.
			if (resultmodel.getResult()) {
				List<MyResultsModel> tempList = manager.parseMyResultsList(response);
				listView.updateData(tempList, LIMIT);
			} else {
				ToastUtil.showShotToast(resultmodel.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable error) {
			// Of the four failure callbacks, only this one shows a message; the others close the
			// dialog silently.
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
		}
	};

}
