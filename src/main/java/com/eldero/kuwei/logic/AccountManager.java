/*
 * Sends account, profile and ad requests to one fixed HTTP endpoint through a lazily created
 * singleton. Every request method builds the same envelope of time, system and a data object,
 * posts it as the form field data with the caller's handler, and then shows a loading dialog on
 * the given Activity. The manager, the static client and the single dialog field are shared by all
 * callers, so getInstance must run before any request, because it is what creates the client. The
 * response handler receives the reply, and getResult can turn its JSON into a ResultModel, while
 * closeDialog hides the spinner.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

	private static final String TAG = "AccountManager";
	/**
	 * Created on the first getInstance call, and it then holds the one dialog field that every
	 * caller shares.
	 */
	private static AccountManager instance;
	/**
	 * Assigned only together with instance, so it stays null until getInstance has run once, and
	 * every request method posts through it.
	 */
	private static AsyncHttpClient client;
	/**
	 * These key strings, through newpwd_key, are public and not final, and no method in this class
	 * reads any of them.
	 */
	public static String sex_key="sex";
	public static String city_key="city";
	public static String email_key="email";
	public static String introduction_key="introduction";
	public static String brith_key="birthday";
	public static String name_key="nickname";
	public static String newpwd_key="passwd";
	/**
	 * Only the most recent loading dialog is kept, because each request replaces it through
	 * initLoadingDialog, so closeDialog can dismiss only the latest one.
	 */
	private ElderoLoadingDialog dialog;

	/**
	 * The first call builds both the manager and the shared HTTP client, and later calls return
	 * that same object without creating a new client.
	 */
	public static AccountManager getInstance() {

		if (instance == null) {
			instance = new AccountManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * Posts user_id as a JSON number to User/mark. The dialog it shows stays up until closeDialog
	 * runs or a later request replaces it.
	 */
	public void mark(Activity act, int user_id,
			JsonHttpResponseHandler jsonHttp) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/mark");
		JSONObject object = new JSONObject();
		try {
			// Seconds since the epoch, taken by integer division, so 1700000000123 ms becomes
			// 1700000000.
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
		// The whole envelope travels as the text of one form field named data, rather than as
		// separate parameters.
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttp);
		// The dialog is created and shown only after post has been called, and it is attached to
		// the caller's Activity.
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * Uses the same envelope as mark but sends it to User/checkMark, again with user_id as a
	 * number.
	 */
	public void checkMark(Activity act,int user_id,JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/checkMark");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
		Log.e(TAG + "getAddressList", urlStringBuffer.toString()
				+ "---------" + object.toString());
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Here user_id is a String, so it goes out as a JSON string, whereas mark and checkMark send a
	 * number.
	 */
	public void showInfo(Activity act,String user_id,JsonHttpResponseHandler jsonHttpResponseHandler){
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("UserInfo/showInfo");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
		Log.e(TAG + "getAddressList", urlStringBuffer.toString()
				+ "---------" + object.toString());
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Sends the integer type code and the new value under the key val. This class does not decide
	 * which type selects which field.
	 */
	public void updateInfo(Activity act,int type,String user_id,String value,JsonHttpResponseHandler jsonHttpResponseHandler){
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("UserInfo/editorInfo");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			data_json.put("type", type);
			data_json.put("val", value);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
		Log.e(TAG + "修改用户信息", urlStringBuffer.toString()
				+ "---------" + object.toString());
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
		
	}

	/**
	 * Sends uid, npwd, key and value together to UserInfo/save_info, passing all four through
	 * unchanged as strings.
	 */
	public void update(Activity act,String uid,String npwd,String key,String value,JsonHttpResponseHandler jsonHttpResponseHandler){
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("UserInfo/save_info");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("uid", uid);
			data_json.put("npwd", npwd);
			data_json.put("key", key);
			data_json.put("value", value);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the request body carries the password, so only the URL is logged
		if(KuWeiApplication.getInstance().isShowLog())
		Log.e(TAG + "getAddressList", urlStringBuffer.toString());
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	public void saveIdImg(Activity act,int user_id,int type,String card_img,JsonHttpResponseHandler jsonHttpResponseHandler){
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("UserInfo/saveIdImg");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			// Type 1 fills cardimg and type 2 fills cardimg2. Any other type sends only user_id
			// and no image at all.
			if(type==1){
				data_json.put("cardimg", card_img);
			}else if(type==2){
				data_json.put("cardimg2", card_img);
			}
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG+"saveIdImg", urlStringBuffer.toString()
				+ "---------" + object.toString());
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	public void getHead(Activity act,String user_id,JsonHttpResponseHandler jsonHttpResponseHandler){
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("UserInfo/show_headimg");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("user_id", user_id);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
		Log.e(TAG + "getAddressList", urlStringBuffer.toString()
				+ "---------" + object.toString());
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * Asks Game/getAdList for ads of the given ad_type, and no user id is included in this
	 * request.
	 */
	public void guanggao(Activity act, int type,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject data_json = new JSONObject();
		StringBuffer urlStringBuffer = new StringBuffer();
		urlStringBuffer.append("http://203.0.113.10/hishare/index.php/").append("Game/getAdList");
		JSONObject object = new JSONObject();
		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Constant.sendParam);
			data_json.put("ad_type", type);
			object.put("data", data_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlStringBuffer.toString()
					+ "---------" + object.toString());
		}
		client.post(act, urlStringBuffer.toString(), new RequestParams("data",
				object.toString()), jsonHttpResponseHandler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Dismisses any dialog still on screen before replacing it, so overlapping requests leave one
	 * visible spinner. The new dialog is only created here, and each request method shows it
	 * afterwards.
	 */
	public void initLoadingDialog(Activity act) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act,
				R.style.CustomProgressDialog);
	}

	/**
	 * Does nothing if no dialog has been created yet or if the current one is already hidden.
	 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * Maps the whole response onto ResultModel with a default Gson. Any failure, including a null
	 * jsonObject or JSON that does not fit, is printed and returns null, so callers have to check
	 * the result for null.
	 */
	public ResultModel getResult(JSONObject jsonObject) {
		ResultModel resultModel = null;
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			resultModel = gson.fromJson(jsonObject.toString(),
					ResultModel.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultModel;
	}
}
