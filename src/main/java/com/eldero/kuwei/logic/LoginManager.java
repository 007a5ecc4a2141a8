/*
 * Builds and sends account requests (password login, third-party logins and generic posts), reads
 * the server's replies, and runs a one-shot ping of a host. Each sender puts its fields in a
 * "data" object next to a seconds timestamp and the shared "system" value. It then posts through
 * one static AsyncHttpClient, and most senders replace and show a single tracked loading dialog.
 * Nothing here closes that dialog when a reply arrives; only closeDialog or the next
 * initLoadingDialog call does. doLogin, doPeople and getResult interpret replies, and all state
 * sits in the lazily built singleton reached through getInstance.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * The one dialog currently tracked; each initLoadingDialog call replaces it, so closeDialog
	 * can only dismiss the latest one.
	 */
	private ElderoLoadingDialog dialog;
	private static final String TAG = "LoginManager";
	private static LoginManager instance;
	/**
	 * Static and created together with the instance in getInstance, so it is null until
	 * getInstance has run; every request from this class shares it.
	 */
	private static AsyncHttpClient client;

	private LoginManager() {
		

	}

	/**
	 * The first call creates both the instance and the client; later calls return the same object.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
			client = new AsyncHttpClient();
		}
		return instance;

	}

	/**
	 * Posts phone and password to User/login; the reply goes only to the handler, which can pass
	 * it to doLogin.
	 */
	public void Login(Activity act, String userId,String pwd,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		JSONObject sendData = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/login");
		try {
			// Milliseconds divided by 1000 gives whole seconds, e.g. 12345678 ms becomes 12345.
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("phone", userId);
			data.put("password", pwd);
			sendData.put("data", data); 
		} catch (JSONException e) {
			// A JSONException is only printed; the post still goes out with whatever fields were
			// set before the failure.
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "_Login", urlBuffer.toString() + "---------"
					+ userId);
		}
		// The JSONObject itself goes into RequestParams here, whereas the OrderManager and
		// ShopCarManager senders pass sendData.toString().
		client.post(act, urlBuffer.toString(), new RequestParams("data",sendData),
				handler);
		initLoadingDialog(act);
		dialog.show();
	}
	
	/**
	 * Sends a third-party profile; uid becomes open_id and res must hold the keys read below.
	 */
	public void OtherLogin(Activity act,HashMap<String, Object> res,String uid,String token,int type,
			JsonHttpResponseHandler handler){
				JSONObject data = new JSONObject();
				JSONObject sendData = new JSONObject();
				StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/thirdPartyLogin");
				try {
					sendData.put("time", System.currentTimeMillis() / 1000);
					sendData.put("system", Constant.sendParam);
					data.put("token", token);
					data.put("type", type);
					data.put("open_id", uid);
					data.put("nickname", res.get("nickname"));
					data.put("head_img", res.get("figureurl_qq_2"));
					// String concatenation turns a missing key into the text "null", e.g. province
					// "X" with no city gives "X null".
					data.put("city", res.get("province")+" "+ res.get("city"));
					// res must contain "gender", since a missing one throws NullPointerException,
					// which the JSONException catch does not stop. Only exactly "女" gives sex 2;
					// any other value, empty text included, gives 1.
					if (res.get("gender").equals("女")) {
						data.put("sex", 2);
					} else {
						data.put("sex", 1);
					}
					sendData.put("data", data); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (KuWeiApplication.getInstance().isShowLog()) {
					Log.e(TAG + "_OtherLogin", urlBuffer.toString());
				}
				client.post(act, urlBuffer.toString(), new RequestParams("data",sendData),
						handler);
				initLoadingDialog(act);
				dialog.show();
	}
	
	/**
	 * Same endpoint and envelope as OtherLogin, but open_id, nickname, avatar and city come from
	 * this profile's own keys.
	 */
	public void OtherSinaLogin(Activity act,HashMap<String, Object> res,String token,int type,
			JsonHttpResponseHandler handler){
				JSONObject data = new JSONObject();
				JSONObject sendData = new JSONObject();
				StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/thirdPartyLogin");
				try {
					sendData.put("time", System.currentTimeMillis() / 1000);
					sendData.put("system", Constant.sendParam);
					data.put("token", token);
					data.put("type", type);
					data.put("open_id", res.get("id"));
					data.put("nickname", res.get("name"));
					data.put("head_img", res.get("avatar_hd"));
					data.put("city", res.get("location"));
					// Only "m" gives 1 and everything else gives 2, so an unrecognised gender gets
					// the opposite code from OtherLogin.
					if (res.get("gender").equals("m")) {
						data.put("sex", 1);
					} else {
						data.put("sex", 2);
					}
					sendData.put("data", data); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (KuWeiApplication.getInstance().isShowLog()) {
					Log.e(TAG + "_OtherLogin", urlBuffer.toString());
				}
				client.post(act, urlBuffer.toString(), new RequestParams("data",sendData),
						handler);
				initLoadingDialog(act);
				dialog.show();
	}
	
	public void OtherWXLogin(Activity act,HashMap<String, Object> res,String token,int type,
			JsonHttpResponseHandler handler){
				JSONObject data = new JSONObject();
				JSONObject sendData = new JSONObject();
				StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/thirdPartyLogin");
				try {
					sendData.put("time", System.currentTimeMillis() / 1000);
					sendData.put("system", Constant.sendParam);
					data.put("token", token);
					data.put("type", type);
					data.put("open_id", res.get("openid"));
					data.put("nickname", res.get("nickname"));
					data.put("head_img", res.get("headimgurl"));
					data.put("city", res.get("province")+" "+ res.get("city"));
					// sex is forwarded as whatever value the map holds, with no mapping.
					data.put("sex", res.get("sex"));
					sendData.put("data", data); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (KuWeiApplication.getInstance().isShowLog()) {
					Log.e(TAG + "_OtherLogin", urlBuffer.toString());
				}
				// Unlike the other login calls, this one builds and shows no loading dialog.
				client.post(act, urlBuffer.toString(), new RequestParams("data",sendData),
						handler);
				
	}

	/**
	 * Context overload; an Activity argument resolves to the more specific overload below, which
	 * does the same. Dismissing first keeps an older dialog from staying on screen once the field
	 * stops pointing to it.
	 */
	public void initLoadingDialog(Context context) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(context,
				R.style.CustomProgressDialog);
	}

	/**
	 * Appends url to the base address and takes its body from JsonUtil.zuZhuang instead of the
	 * time/system/data envelope; tag only extends the log tag.
	 */
	public void getLogin(Context context, JSONObject object, String url,
			String tag, final JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append(url);
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + tag, urlBuffer.toString() + "\n");
		}
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, object), handler);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * The ping runs on its own thread, so the calling thread does not block for the
	 * up-to-five-second wait.
	 */
	public void pingServer(final Activity act, final String serverUrl,
			final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
				try {
					// strip the leading "http://" to get the host
					String str = "ping -c 1 -W 5 " + serverUrl.substring(7);
					// serverUrl must have at least seven characters, or substring throws
					// StringIndexOutOfBoundsException, which neither catch handles; the thread
					// then ends without sending a message.
					proc = run.exec(str);
					// waitFor blocks until ping exits and returns its exit status, 0 when a reply
					// came back.
					final int result = proc.waitFor();
					if (KuWeiApplication.getInstance().isShowLog()) {
						System.out
								.println(str + "---result=" + result);
					}
					Message msg = new Message();
					// The handler gets the exit status as msg.what, so 0 means reached and nonzero
					// means not. On IOException or interruption, no message is sent at all.
					msg.what = result;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (proc != null) {
						// destroy releases the process whether or not ping completed.
						proc.destroy();
					}
				}
			}
		}).start();
		// The dialog appears while the thread may still run, and nothing here closes it when the
		// message arrives.
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Returns false only for a JSONObject whose "disabled" value is not "No". {"disabled":"Yes"}
	 * gives false and {} gives true; a non-JSONObject argument throws ClassCastException, which is
	 * caught, so it also gives true.
	 */
	public Boolean doPeople(Object object, Context context) {

		Boolean isUsering = true;

		try {
			JSONObject json = (JSONObject) object;
			if (json.has("disabled")) {
				if (json.getString("disabled").equals("No")) {
					isUsering = true;
				} else {
					isUsering = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUsering;
	}

	public Boolean doLogin(JSONObject json, Context context) {

		// optInt yields 0 for a missing or non-numeric code, so only an explicit 1000 counts as
		// success.
		Boolean isLogin = json.optInt("code") == 1000;
		if (isLogin) {
			// A success reply must carry a "data" object, since optJSONObject otherwise returns
			// null and toString throws. The parsed UserInfo is stored through saveInfoCache.
			com.eldero.bqc.util.JsonUtil.json2Entity(json.optJSONObject("data").toString(),
					UserInfo.class).saveInfoCache();
		}
		return isLogin;
	}

	/**
	 * Maps the whole reply onto ResultModel with a default Gson; any parse error is printed and
	 * null is returned, so callers must check for null.
	 */
	public ResultModel getResult(JSONObject json) {
		ResultModel model;
		try {
			Gson gson;
			GsonBuilder builder = new GsonBuilder();
			gson = builder.create();
			model = gson.fromJson(json.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	public void initLoadingDialog(Activity act) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}

	/**
	 * Does nothing when no dialog was ever built or the tracked one is already hidden.
	 */
	public void closeDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
