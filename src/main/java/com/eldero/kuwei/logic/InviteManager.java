/*
 * Requests the user's share data from the server's UserInfo/share endpoint and reads replies into
 * models. The request uses the same flow as the other managers: fixed base address plus path,
 * optional log, post of the JsonUtil.zuZhuang body with the caller's handler, then a fresh loading
 * dialog. parseShareCode maps the reply's data object to an InviteModel, and getResult maps the
 * whole reply to a ResultModel.
 */
package com.eldero.kuwei.logic;

import android.content.Context;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.InviteModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteManager {
	private static final String TAG = "InviteManager";
	private static InviteManager instance = null; // 单例
	/**
	 * Created only in getInstance together with the instance.
	 */
	private static AsyncHttpClient client;
	private ElderoLoadingDialog dialog;
	
	public static InviteManager getInstance() {
		if (instance == null) {
			instance = new InviteManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}
	
	public void getShareCode(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10/hishare/index.php/").append("UserInfo/share");
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "获取二维码url以及邀请码", url.toString() + "\n");
		}
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		// The dialog stays up until closeDialog or the next request replaces it.
		dialog.show();
	}

	/**
	 * 解析邀请码
	 * @param jobj
	 * @return
	 */
	public InviteModel parseShareCode(JSONObject jobj) {
		// If the reply has no data object, this empty model is returned instead of null.
		InviteModel model = new InviteModel();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			model = gson.fromJson(jobj.getJSONObject("data").toString(), InviteModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	public ResultModel getResult(JSONObject obj) {
		ResultModel result = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// The whole reply is mapped; any failure returns null.
			result = gson.fromJson(obj.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void initLoadingDialog(Context context) {
		// A dialog still showing is dismissed before the field is replaced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(context, R.style.CustomProgressDialog);
	}
	
	public void closeDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
