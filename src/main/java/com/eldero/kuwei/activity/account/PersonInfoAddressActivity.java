/*
 * Two chained region lookups feed two spinners. initData asks Mall/regionList for the regions
 * under 1, and provinceHandler fills the province spinner. Each province selection then asks for
 * that province's regions, and cityHandler replaces the city spinner. The confirm button sends the
 * chosen city's region_name as city_key through AccountManager.update, and saveHandler closes the
 * screen on success. Both lists are replaced whole on each reply, and spinner positions index into
 * whichever list is current.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.CityListAdapter;
import com.eldero.kuwei.adapter.ProAdapter;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MyAddrModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The profile's address: pick a province, then one of its cities, and save it as the user's city. */
public class PersonInfoAddressActivity extends BaseActivity {
	private Spinner spin_province, spin_city;
	/**
	 * provinceHandler reassigns this list rather than mutating it. The selection listener always
	 * reads the current one by position.
	 */
	private List<MyAddrModel> provinces = new ArrayList<MyAddrModel>();
	private List<MyAddrModel> cities = new ArrayList<MyAddrModel>();
	private TopLifeManager manager;

	@Override
	protected void initView() {
		addContent(R.layout.activity_perinfo_address);
		setTitleText("地址");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		spin_province = (Spinner) findViewById(R.id.provinces);
		spin_city = (Spinner) findViewById(R.id.city);
		// Setting an adapter on a Spinner fires onItemSelected for position 0. That loads the
		// first province's cities without a tap.
		spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected province's id becomes the parent for the city lookup. Each new
				// selection replaces the city list.
				regions(provinces.get(position).id, cityHandler);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.bt_sure).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		// the provinces are the regions under "1"
		regions("1", provinceHandler);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_sure) {
			super.onClick(v);
		} else if (spin_city.getSelectedItemPosition() < 0) {
			ToastUtil.showShotToast("请选择城市");
		} else {
			// The empty string fills the slot where ChangePwdActivity passes the old password.
			// Only the city, as its region_name text, is changed.
			AccountManager.getInstance().update(this, UserInfo.getInstance().getId(), "",
					AccountManager.city_key, cities.get(spin_city.getSelectedItemPosition()).region_name, saveHandler);
		}
	}

	/** Asks for the regions under parent_id. */
	private void regions(String parent_id, JsonHttpResponseHandler handler) {
		// Both lookups share this endpoint. The handler argument alone decides which spinner the
		// reply fills.
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("parent_id", parent_id);
			manager.request(this, object, "Mall/regionList", "获取地址", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	JsonHttpResponseHandler provinceHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			// provinces is replaced before the adapter is set, so the selection fired by
			// setAdapter reads the new list.
			provinces = manager.parseAddrList(response);
			spin_province.setAdapter(new ProAdapter(PersonInfoAddressActivity.this, provinces));
		}
	};

	JsonHttpResponseHandler cityHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			// The city adapter is rebuilt around the new list, and the city selection returns to
			// its first item.
			cities = manager.parseAddrList(response);
			spin_city.setAdapter(new CityListAdapter(PersonInfoAddressActivity.this, cities));
		}
	};

	JsonHttpResponseHandler saveHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			// The save goes through AccountManager, so that manager's dialog is closed here rather
			// than TopLifeManager's.
			AccountManager.getInstance().closeDialog();
			ResultModel model = AccountManager.getInstance().getResult(json);
			if (model.getResult()) {
				ToastUtil.showShotToast("修改成功");
				finish();
			} else {
				ToastUtil.showShotToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AccountManager.getInstance().closeDialog();
			ToastUtil.showShotToast("修改个人信息失败");
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
