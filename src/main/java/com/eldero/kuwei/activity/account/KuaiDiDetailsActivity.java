/*
 * Puts a header with the courier name and parcel number above a list, binds the list to steps
 * through a SimpleAdapter, then asks Mall/getLogistics for the tracking. The handler refills steps
 * in place and notifies the adapter. That works because the adapter holds this same list object. A
 * reply code other than 1000 shows the server message and leaves the list as it was.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order's logistics: the courier and parcel number (extras companyName, companyId, order_num)
 * and the parcel's tracking steps, newest first.
 */
public class KuaiDiDetailsActivity extends BaseActivity {
	private ListView listView;
	/**
	 * The adapter keeps this reference, so the list must be cleared and refilled, never
	 * reassigned, or updates would not show.
	 */
	private List<Map<String, String>> steps = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	TopLifeManager manager;

	@Override
	protected void initView() {
		addContent(R.layout.activity_kuaidi);
		setTitleText("物流详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.resultlistview);
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		TextView head = new TextView(this);
		head.setPadding(24, 24, 24, 24);
		head.setText(getIntent().getStringExtra("companyName") + "  运单号：" + getIntent().getStringExtra("order_num"));
		// The header is added before setAdapter, which older Android versions require for headers.
		// Passing false keeps it from being selected or clicked.
		listView.addHeaderView(head, null, false);
		// Each step's time fills timetxt and its context fills infotxt in the row layout.
		adapter = new SimpleAdapter(this, steps, R.layout.kuaidi_resultlistview_item, new String[] { "time", "context" },
				new int[] { R.id.timetxt, R.id.infotxt });
		listView.setAdapter(adapter);
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", UserInfo.getInstance().getId());
			data.put("com", getIntent().getStringExtra("companyId"));
			data.put("nu", getIntent().getStringExtra("order_num"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.request(this, data, "Mall/getLogistics", "物流详情", handler);
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			manager.closeDialog();
			if (json.optInt("code") != 1000) {
				ToastUtil.showShotToast(json.optString("msg"));
				return;
			}
			JSONArray list = json.optJSONObject("data").optJSONArray("list");
			// Clearing first means a repeated reply replaces the rows instead of appending a
			// second copy.
			steps.clear();
			for (int i = 0; i < list.length(); i++) {
				Map<String, String> step = new HashMap<String, String>();
				step.put("time", list.optJSONObject(i).optString("time"));
				step.put("context", list.optJSONObject(i).optString("context"));
				steps.add(step);
			}
			// An empty list still reaches notifyDataSetChanged, so old rows disappear and only the
			// header stays.
			if (steps.isEmpty()) {
				ToastUtil.showShotToast("暂无物流信息");
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			ToastUtil.showShotToast("网络连接失败");
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
