/*
 * Lists the records under one dealer, whose id and date arrive in the extras "dealer_id" and
 * "dealer_data" and are read in initData. Each page request to "UserInfo/getDealerList" sends type
 * 2, that dealer id as bid and the date as wdata. Paging works as in the first-level list:
 * onRefresh resets page to 1, onLoadMore increments it, and the shared handler feeds parsed
 * results to updateData or stops the refresh indicator on failure. Tapping a row opens
 * DealerYeJiActivity with type 3. The arrow is hidden in every row, so this screen opens no deeper
 * list.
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
 * 二级经销商列表
 *
 */
public class DealerListSecondActivity extends BaseActivity implements X2ListView.IX2ListViewListener {
	TopLifeManager manager;
	X2ListView<MyDealerListModel> listView;
	List<MyDealerListModel> lists = new ArrayList<MyDealerListModel>();
	final int LIMIT = 10;
	int page = 1;
	/**
	 * bid and data start empty, are replaced in initData, and are sent with every page request.
	 */
	private String bid = "";
	/**
	 * Sent as "type" to DealerYeJiActivity, distinguishing these rows from the first-level list's
	 * type 2.
	 */
	private static int TYPE = 3;
	private String data = "";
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
				Intent intent = new Intent(DealerListSecondActivity.this,
						DealerYeJiActivity.class);
				// As in the first-level list, the click position is reduced by one to index lists.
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
					public View getView(int position, View convertView,
							ViewGroup parent, MyDealerListModel data) {
						ViewHolder viewholder;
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
						// Both branches hide the arrow; they differ only in the label, "0" giving
						// ordinary user and any other value second-level dealer.
						if(data.form_user_type.equals("0")){
							viewholder.dealer_next.setVisibility(View.GONE);
							viewholder.dealer_name.setText("普通用户："+data.nickname);
							viewholder.dealer_money.setText("金额："+data.price);
							viewholder.dealer_time.setText(data.daya);
						}else{
							// The arrow is hidden explicitly here as well so a recycled row never
							// shows it.
							viewholder.dealer_next.setVisibility(View.GONE);
							viewholder.dealer_name.setText("二级经销商："+data.nickname);
							viewholder.dealer_money.setText("金额："+data.price);
							viewholder.dealer_time.setText(data.daya);
						}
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
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with them. A missing key gives null, and org.json's put with a null value
		// removes that field from the request.
		bid = getIntent().getExtras().getString("dealer_id");
		data = getIntent().getExtras().getString("dealer_data");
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
				Log.i("二级经销商列表", responseJson.toString());
			if (resultModel.getResult()) {
				List<MyDealerListModel> tempList = manager
						.parseMyDealerList(responseJson);
				listView.updateData(tempList, LIMIT);
			} else {
				ToastUtil.showShotToast(resultModel.msg);
				listView.stopRefresh();
			}
		}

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
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
		}
	};

	/**
	 * 请求选中经销商的下级列表
	 */
	private JSONObject getMyResults(int page, int pagesize) {
		// This local data shadows the field of the same name, which is why the date is read
		// through this.data below.
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", UserInfo.getInstance().getId());
			data.put("bid", bid);
			data.put("page", page);
			data.put("pagesize", pagesize);
			data.put("type", 2);
			// this.data is the date from "dealer_data", not the request object being built.
			data.put("wdata", this.data);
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
		// A refresh always restarts at page 1, and the selected dealer's bid and wdata stay the
		// same for every page.
		page = 1;
		getMyResults(page, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// The counter advances even if the request fails, matching the first-level list.
		page++;
		getMyResults(page, LIMIT);
	}
}
