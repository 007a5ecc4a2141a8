/*
 * Shows a pageable list of a circle's members by nickname. The circle comes from the int extra
 * "circle". onRefresh and onLoadMore call getDetailData, which posts "Circle/getCircleUser" with a
 * start offset and LIMIT. The reply is parsed by handler into rows for commonListView, and
 * failures close the dialog and stop the refresh. The screen sets no title text of its own.
 */
package com.eldero.kuwei.activity.group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MasterModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclrItemActivity extends BaseActivity implements
		X2ListView.IX2ListViewListener {

	X2ListView<MasterModel> commonListView;
	TopLifeManager manager;
	List<MasterModel> lists;
	

	@Override
	protected void initView() {
		addContent(R.layout.circle_item);
		
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lists = new ArrayList<MasterModel>();
		commonListView = (X2ListView<MasterModel>) findViewById(R.id.c_i_listview);
		commonListView.setPullRefreshEnable(true);
		commonListView.setPullLoadEnable(true);
		// The footer view is removed right after load-more is enabled.
		commonListView.removeFooterView();
		commonListView.setXListViewListener(this);
		commonListView.setAdapter(lists,
				new X2ListView.GetViewInterface<MasterModel>() {
					ViewHolder holder;

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent, MasterModel data) {
						if (null == convertView) {
							holder = new ViewHolder();
							convertView = inflater.inflate(
									R.layout.at_item, null);
							holder.content = (TextView) convertView
									.findViewById(R.id.at_content);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						holder.content.setText(data.nickname);
						convertView.setTag(holder);
						return convertView;
					}

					class ViewHolder {
						TextView content;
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
	 * Page size for member requests, also passed to updateData.
	 */
	final int LIMIT = 15;
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("圈子成员", response.toString());
			}
			// A false result shows the server message and stops the refresh, leaving the current
			// rows in place.
			if (model.getResult()) {
				List<MasterModel> tempList = manager.parseQuanItem(response);
				commonListView.updateData(tempList, LIMIT);
			} else {
				ToastUtil.showShotToast(model.msg);
				commonListView.stopRefresh();
			}
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			commonListView.stopRefresh();
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			commonListView.stopRefresh();
		}

		// Of the four failure overloads, only this one shows a timeout toast; the others just
		// close the dialog and stop the refresh.
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			commonListView.stopRefresh();
		}

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			commonListView.stopRefresh();
		}
	};
	
	/**
	 * Despite their names, the two parameters are a start offset and a row count sent as "limit".
	 * The body is sent before it is returned.
	 */
	private JSONObject getDetailData(int firstPage, int lastPage) {
		JSONObject object = new JSONObject();
		try {
			// When the intent has no "circle" extra, circle_id falls back to 1.
			object.put("circle_id", getIntent().getIntExtra("circle", 1));
			object.put("start", firstPage);
			object.put("limit", lastPage);
			manager.request(CirclrItemActivity.this, object,
					"Circle/getCircleUser", "圈子成员", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from offset 0.
		getDetailData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// As in CircleListActivity, the second argument here is LIMIT. With 15 rows
		// loaded, this sends start=15 and limit=15.
		getDetailData(lists.size(), LIMIT);
	}
	
	
}
