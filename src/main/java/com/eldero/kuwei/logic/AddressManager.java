/*
 * Manages a user's delivery addresses through POST requests to fixed Mall endpoints, covering
 * list, create, edit, delete, and reading or setting the default. A lazily created singleton owns
 * one static HTTP client and one loading dialog. Each method wraps its fields in a data object
 * beside time and system, posts the JSON text as the form field data with the caller's handler,
 * and then shows a fresh loading dialog. The reply is handled only by that handler, and
 * closeDialog hides the spinner again.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.ReceiveAddress;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.http.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager {

	private static final String TAG = "AddressManager";
	private static AddressManager instance;
	/**
	 * Assigned only inside getInstance, so each request method requires getInstance to have been
	 * called first.
	 */
	private static AsyncHttpClient client;
	/**
	 * Holds only the latest dialog, because every request replaces it, so earlier dialogs are
	 * dismissed at replacement rather than through closeDialog.
	 */
	private ElderoLoadingDialog dialog;

	/**
	 * The first call creates the manager and its client, and later calls return the same instance.
	 */
	public static AddressManager getInstance() {

		if (instance == null) {
			instance = new AddressManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * Sends only user_id, as a string, to Mall/getAddressList.
	 */
	public void getAddressList(Activity act, String user_id,
			JsonHttpResponseHandler jsonHttp) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/getAddressList");
		JSONObject object = new JSONObject();
		try {
			// Unix time in whole seconds, so 1700000000999 ms is sent as 1700000000.
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		// The JSON text is posted under the single form key data, and the handler passed in
		// receives the reply.
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttp);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Copies seven address fields from receiveAddress into data and posts them to Mall/newAddress.
	 */
	public void newAddress(Activity act, ReceiveAddress receiveAddress,
			String user_id, JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/newAddress");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			// getTel is sent as phone and getPostalcode as postcode. A null receiveAddress throws
			// a NullPointerException here, which this catch does not handle, so nothing is posted.
			data_json.put("address", receiveAddress.getAddress());
			data_json.put("phone", receiveAddress.getTel());
			data_json.put("name", receiveAddress.getName());
			data_json.put("province", receiveAddress.getProvince());
			data_json.put("city", receiveAddress.getCity());
			data_json.put("area", receiveAddress.getArea());
			data_json.put("postcode", receiveAddress.getPostalcode());
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "newAddress", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();

	}

	/**
	 * Sends the same fields as newAddress plus address_id taken from getId, and posts them to
	 * Mall/editAddress.
	 */
	public void editAddress(Activity act, ReceiveAddress receiveAddress,
			String user_id, JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/editAddress");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			data_json.put("address", receiveAddress.getAddress());
			data_json.put("phone", receiveAddress.getTel());
			data_json.put("name", receiveAddress.getName());
			data_json.put("province", receiveAddress.getProvince());
			data_json.put("city", receiveAddress.getCity());
			data_json.put("area", receiveAddress.getArea());
			data_json.put("postcode", receiveAddress.getPostalcode());
			data_json.put("address_id", receiveAddress.getId());
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "newAddress", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * address_id is an int, so it goes out as a JSON number next to the string user_id.
	 */
	public void deleteAddress(Activity act, int address_id, String user_id,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/deleteAddress");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			data_json.put("address_id", address_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "newAddress", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();

	}
	/**
	 * Sends only user_id and leaves it to the handler to read whichever address the server
	 * returns.
	 */
	public void getDefaultAddress(Activity act, String user_id,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/getDefaultAddress");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "newAddress", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * Pairs address_id with user_id, in the same shape that deleteAddress uses, but targets
	 * Mall/setDefaultAddress.
	 */
	public void setDefaultAddress(Activity act, int address_id, String user_id,JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/setDefaultAddress");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			data_json.put("address_id", address_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "newAddress", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}
	
	/**
	 * Hides a dialog that is still showing before creating its replacement, and showing the new
	 * one is left to the caller.
	 */
	public void initLoadingDialog(Activity act) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act,
				R.style.CustomProgressDialog);
	}

	/**
	 * Leaves everything unchanged when no dialog exists yet or when it is already dismissed.
	 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
