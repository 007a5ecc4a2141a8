/*
 * Posts a request to any endpoint path the caller names, wrapping an optional JSON string in an
 * envelope with a time in seconds and the system value from Constant.sendParam. The envelope is
 * sent as the form field "data", and the caller's handler gets the reply. As in the other
 * managers, one client and one dialog field serve every call.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.http.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Html5Manager {
	private static final String TAG = "Html5Manager";
	private static Html5Manager instance = null; // 单例
	private static AsyncHttpClient client;
	private ElderoLoadingDialog dialog;
	
	public static Html5Manager getInstance() {
		if (instance == null) {
			instance = new Html5Manager();
			client = new AsyncHttpClient();
		}
		return instance;
	}
	
	public void  getDetailData(Activity act, String method, String map1, JsonHttpResponseHandler handler){
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append(method);

		JSONObject sendData = new JSONObject();
		try {
			// Milliseconds are divided down to whole seconds, so 1700000000123 becomes 1700000000.
			sendData.put("time", System.currentTimeMillis()/1000);
			sendData.put("system", Constant.sendParam);
			// An empty map1 leaves out the "data" key. A null map1 throws. Text that does not
			// parse as JSON is caught, and the envelope is sent without "data".
			if (!map1.equals("")) {
				JSONObject data = new JSONObject(map1);
				sendData.put("data", data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e("html5_req", urlBuffer.toString()+"---------"+sendData.toString());
		}
		// The envelope goes as the string value of a single form parameter named "data".
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()), handler);
	
		// A new dialog replaces the old one but is not shown in this method.
		initLoadingDialog(act);
	}
	
	public void initLoadingDialog(Activity act) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}
	
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
