/*
 * Screen for creating or editing a delivery address, with province, city and area chosen from
 * three linked spinners. Province entries are fetched from "Mall/regionList" with parent_id "1".
 * Picking an entry in one spinner fetches its children with that entry's id, and the matching
 * handler refills the next spinner and preselects the name already stored in the address. Saving
 * checks the text fields, copies them and the three selected region names into the address, and
 * sends a create or an edit request depending on status. A reply code of 1000 sends the address
 * back through setResult(20) and closes the screen.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.AreaListAdapter;
import com.eldero.kuwei.adapter.CityListAdapter;
import com.eldero.kuwei.adapter.ProAdapter;
import com.eldero.kuwei.logic.AddressManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MyAddrModel;
import com.eldero.kuwei.model.ReceiveAddress;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three lists, three adapters and three handlers each serve one level of the region cascade. Each
 * handler only fills its own spinner and list.
 */
public class NewAddressActivity extends BaseActivity {
	private Spinner spin_province, spin_city, spin_place;
	private EditText e_name, e_address, e_postalcode, e_tel;
	private ReceiveAddress address;// 地址
	/**
	 * 1 means a new address and 2 means editing; initData switches to 2 when the intent carries an
	 * "address" extra. The value picks both the title text and which request the save button
	 * sends.
	 */
	private int status = 1;
	/**
	 * Names of the entries currently selected in the three spinners, set only by the selection
	 * listeners. If a listener has not fired yet, the name is still null when saved.
	 */
	private String proname, cityname, areaname;
	AreaListAdapter areaadapter;
	CityListAdapter cityadapter;
	ProAdapter proadapter;
	TopLifeManager manager;
	/**
	 * These three lists back the province, city and area spinners and are replaced on every
	 * successful response. The listeners read them by position, so each list must stay the one its
	 * spinner's adapter was built from.
	 */
	List<MyAddrModel> myaddrlist = new ArrayList<MyAddrModel>();
	List<MyAddrModel> mycityaddrlist = new ArrayList<MyAddrModel>();
	List<MyAddrModel> myareaaddrlist = new ArrayList<MyAddrModel>();
	/**
	 * Root id used to request the province level; child levels use the selected entry's id
	 * instead.
	 */
	private String parent_id = "1";// 获取省份时默认值为1

	@Override
	protected void initView() {
		addContent(R.layout.activity_new_receive);
		spin_province = (Spinner) findViewById(R.id.provinces);
		spin_city = (Spinner) findViewById(R.id.city);
		spin_place = (Spinner) findViewById(R.id.place);
		e_name = (EditText) findViewById(R.id.e_name);
		e_address = (EditText) findViewById(R.id.editContent);
		e_postalcode = (EditText) findViewById(R.id.e_postalcode);
		e_tel = (EditText) findViewById(R.id.e_tel);

		// A province selection starts the city request with that province's id. Spinners also
		// report the initial selection once an adapter is set, so the cascade runs province, then
		// city, then area without any tap.
		spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getCityAddrInfo(myaddrlist.get(position).id);
				proname = myaddrlist.get(position).region_name;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A city selection requests that city's areas; it can only run after handler1 has filled
		// mycityaddrlist.
		spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getCityAreaInfo(mycityaddrlist.get(position).id);
				cityname = mycityaddrlist.get(position).region_name;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Area is the last level, so only its name is kept and no further request is made.
		spin_place.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				areaname = myareaaddrlist.get(position).region_name;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	protected void initData() {

		// The manager must be set before the first request, because getProAddrInfo and every
		// handler call methods on it.
		manager = TopLifeManager.getInstance();
		getProAddrInfo(parent_id);
		ReceiveAddress oldAddress = (ReceiveAddress) getIntent()
				.getSerializableExtra("address");
		// When an existing address is passed in, its text fields are shown and its province, city
		// and area names become the targets that the handlers preselect.
		if (oldAddress != null) {
			address = oldAddress;
			status = 2;
			e_address.setText(address.getAddress());
			e_name.setText(address.getName());
			e_postalcode.setText(address.getPostalcode());
			e_tel.setText(address.getTel());
		} else {
			// A blank address has no region names, so String.equals in the handlers never matches
			// and each spinner keeps its default selection.
			address = new ReceiveAddress();
		}
		initTitleView();
	}

	private void initTitleView() {
		TextView textView = getTitleRightButton2();
		textView.setBackgroundResource(R.drawable.jiaobg);
		textView.setTextColor(Color.WHITE);
		setTitleRightButton2("保存", 0);
		if (status == 1) {
			setTitleText("新建收货地址");
		} else {
			setTitleText("编辑收货地址");
		}
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Save action for the right title button. The checks run in a fixed order: name, address,
	 * postal code, phone empty, then phone length. Only the first failure is shown. For example, a
	 * 10-digit phone passes the empty check and then fails the 11-digit check.
	 */
	@Override
	public void setonRight2() {
		super.setonRight2();
		String s_address = e_address.getText().toString();
		String s_name = e_name.getText().toString();
		String s_tel = e_tel.getText().toString();
		String s_postalcode = e_postalcode.getText().toString();
		boolean beExecute = true;
		// The loop body runs once, so each break skips the remaining checks and leaves beExecute
		// false.
		for (int i = 0; i < 1; i++) {
			if (s_name.length() == 0) {
				Toast.makeText(getApplicationContext(), "收件人不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			} else if (s_address.length() == 0) {
				Toast.makeText(getApplicationContext(), "收货地址不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			} else if (s_postalcode.length() == 0) {
				Toast.makeText(getApplicationContext(), "邮政编码不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			} else if (s_tel.length() == 0) {
				Toast.makeText(getApplicationContext(), "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			} else if (s_tel.length() != 11) {
				Toast.makeText(getApplicationContext(), "手机号必须是11位",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			}
		}

		// Region names come from the spinner listeners, not the text fields, so they reflect
		// whatever is selected at the moment save is pressed.
		if (beExecute) {
			address.setAddress(s_address);
			address.setProvince(proname);
			address.setCity(cityname);
			address.setArea(areaname);
			address.setName(s_name);
			address.setPostalcode(e_postalcode.getText().toString());
			address.setTel(s_tel);
			address.setPostalcode(s_postalcode);
			// Status 1 creates the address; any other value edits the address loaded from the
			// intent, using the same object.
			if (status == 1) {// 新建
				AddressManager.getInstance().newAddress(this, address,
						UserInfo.getInstance().getId(), newAddressHandler);

			} else {// 编辑
				AddressManager.getInstance().editAddress(this, address,
						UserInfo.getInstance().getId(), editAddressHandler);
			}
		}
	}

	/**
	 * Nothing is saved across recreation; initData rebuilds state from the intent and a fresh
	 * province request.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * 获取地址信息
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		// Handles the province reply. It replaces myaddrlist, rebuilds the adapter, then scans
		// every entry for one whose region_name equals the address's province. If several match,
		// the last match's index is the one selected.
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取地址", response.toString());
			}
			// When the result flag is false the spinner and list are left unchanged and only the
			// server message is shown.
			if (resultModel.getResult()) {
				myaddrlist = manager.parseAddrList(response);
				proadapter = new ProAdapter(NewAddressActivity.this, myaddrlist);
				spin_province.setAdapter(proadapter);

				// 设置收货地址省份默认选中项
				for (final MyAddrModel pro : myaddrlist) {
					if (pro.region_name.equals(address.getProvince())) {
						spin_province.setSelection(
								myaddrlist.indexOf(pro));
					}
				}

			} else {
				ToastUtil.showShotToast(resultModel.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			// Only this no-body failure shows a timeout toast; the other failure overloads just
			// close the dialog.
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}

	};

	/**
	 * 获取市区地址
	 */
	JsonHttpResponseHandler handler1 = new JsonHttpResponseHandler() {
		// Handles the city reply in the same way as the province handler, but fills spin_city and
		// matches on the address's city name.
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取地址", response.toString());
			}
			if (resultModel.getResult()) {
				mycityaddrlist = manager.parseAddrList(response);
				cityadapter = new CityListAdapter(NewAddressActivity.this,
						mycityaddrlist);
				spin_city.setAdapter(cityadapter);
				((BaseAdapter) spin_city.getAdapter()).notifyDataSetChanged();
				// 设置收货地址市级默认选中项
				for (final MyAddrModel city : mycityaddrlist) {
					if (city.region_name.equals(address.getCity())) {
						spin_city.setSelection(
								mycityaddrlist.indexOf(city));
					}
				}

			} else {
				ToastUtil.showShotToast(resultModel.msg);

			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}

	};

	/**
	 * 获取市区的区域 地址
	 */
	JsonHttpResponseHandler handler2 = new JsonHttpResponseHandler() {
		// Handles the area reply, fills spin_place and preselects the entry whose name equals the
		// address's area.
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取地址", response.toString());
			}
			if (resultModel.getResult()) {
				myareaaddrlist = manager.parseAddrList(response);
				areaadapter = new AreaListAdapter(NewAddressActivity.this,
						myareaaddrlist);
				spin_place.setAdapter(areaadapter);
				((BaseAdapter) spin_place.getAdapter())
						.notifyDataSetChanged();

				// 设置收货地址区默认选中项
				for (final MyAddrModel area : myareaaddrlist) {
					if (area.region_name.equals(address.getArea())) {
						spin_place.setSelection(
								myareaaddrlist.indexOf(area));
					}
				}
			} else {
				ToastUtil.showShotToast(resultModel.msg);

			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}

	};

	/**
	 * 获取省份地址请求参数
	 * 
	 * @param parent_id
	 * @return
	 */
	private JSONObject getProAddrInfo(String parent_id) {
		// Sends user_id and parent_id to "Mall/regionList" with handler, so the reply fills the
		// province spinner. The returned body is ignored by every caller here.
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("parent_id", parent_id);
			manager.request(this, object, "Mall/regionList", "获取地址", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 获取市级地址请求参数
	 * 
	 * @param parent_id
	 * @return
	 */
	private JSONObject getCityAddrInfo(String parent_id) {
		// Same request as getProAddrInfo; only handler1 differs, so the reply fills the city
		// spinner.
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("parent_id", parent_id);
			manager.request(this, object, "Mall/regionList", "获取地址",
					handler1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 获取地区地址请求参数
	 * 
	 * @param parent_id
	 * @return
	 */
	private JSONObject getCityAreaInfo(String parent_id) {
		// Same request again, routed to handler2 so the reply fills the area spinner.
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("parent_id", parent_id);
			manager.request(this, object, "Mall/regionList", "获取地址",
					handler2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 保存结果
	 */
	JsonHttpResponseHandler newAddressHandler = new JsonHttpResponseHandler() {
		// Result of the create request. Only a "code" of 1000 counts as success, which returns the
		// address under "address" with result code 20 and finishes. Any other code shows "msg" if
		// present, and a reply without "code" does nothing.
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						Toast.makeText(getApplicationContext(), "添加成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("address", address);
						setResult(20, intent);
						finish();
					} else {
						if (json.has("msg")) {
							Toast.makeText(getApplicationContext(),
									"添加失败:" + json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				// A non-numeric "code" or "msg" throws JSONException from the getters and ends up
				// here, leaving the screen open.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable throwable, String s) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable throwable, JSONObject jsonObject) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error,
				JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
		}
	};

	/**
	 * 编辑结果
	 */
	JsonHttpResponseHandler editAddressHandler = new JsonHttpResponseHandler() {
		// Result of the edit request, handled exactly like newAddressHandler apart from the toast
		// texts. The caller gets the same updated address object back.
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("address", address);
						setResult(20, intent);
						finish();
					} else {
						if (json.has("msg")) {
							Toast.makeText(getApplicationContext(),
									"修改失败:" + json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable throwable, String s) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable throwable, JSONObject jsonObject) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error,
				JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
		}
	};
}
