/*
 * Reads and edits the shopping cart over HTTP. showCart sends just the user id; editCart flattens
 * a goods-id-to-count map into two parallel comma-joined strings. Both wrap their fields in the
 * timestamp/system/data envelope, post through the shared static client and show the single
 * tracked loading dialog, which only closeDialog or a later initLoadingDialog dismisses.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarManager {
	private ElderoLoadingDialog dialog;
	private static final String TAG = "ShopCarManager";
	private static ShopCarManager instance;
	private static AsyncHttpClient client;
	public static ShopCarManager getInstance() {
		if (instance == null) {
			instance = new ShopCarManager();
			client = new AsyncHttpClient();
		}
		return instance;
		
	}
	public void showCart(Activity act, String userId,
			JsonHttpResponseHandler handler) {
		JSONObject data=new JSONObject();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/showCart");
		
		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "showCart", urlBuffer.toString() + "---------"
					+ sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * The map pairs goods id with count; an empty map sends two empty strings.
	 */
	public void editCart(Activity act, Map<Integer, Integer> map, String userId,
			JsonHttpResponseHandler handler) {
		JSONObject data=new JSONObject();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/editCart");
		
		JSONObject sendData=new JSONObject();
		StringBuffer ids=new StringBuffer();
		StringBuffer values=new StringBuffer();
		// flag is true only before the first entry, so a comma precedes every entry but the first.
		// For example, {5=2, 9=1} gives ids "5,9" and values "2,1", in key-set order. The two
		// strings stay aligned because both are appended in the same pass.
		boolean flag=true;
		for (Integer key : map.keySet()) {
			if(flag){
				flag=false;
			}
			else{
				ids.append(",");
				values.append(",");
			}
			ids.append(key);
			// A null count appends the text "null" to values.
			values.append(map.get(key));
        }
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("goods_id_list", ids.toString());
			data.put("goods_num_list", values.toString());
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "editCart", urlBuffer.toString() + "---------"
					+ sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}
	
	public void initLoadingDialog(Activity act) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Replaces the reference after dismissing any showing dialog; the caller shows the new
		// one.
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}
	
	public void closeDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
