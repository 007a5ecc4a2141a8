/*
 * Builds and sends the POST requests behind the circle features: fetching a subject, liking and
 * unliking, sharing, kicking, silencing, deleting a comment, reporting and paging through
 * comments. Each request method wraps its arguments in a "data" object inside an envelope holding
 * the current Unix time in seconds and Constant.sendParam. It logs the envelope when logging is
 * on, posts it as one "data" form field through the shared client, then replaces the loading
 * dialog and usually shows it. Responses go to the caller's handler; the parse helpers turn them
 * into models with Gson. Nothing here dismisses the dialog when a response arrives; closeDialog or
 * the next request does.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.PermissionModel;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SubjectGood;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoManager {
	/**
	 * Used as the prefix of every log tag in this class, joined with a suffix such as "zan".
	 */
	private static final String TAG = "AddressManager";
	private static GroupInfoManager instance;
	private static AsyncHttpClient client;
	/**
	 * Only one dialog is tracked; each request dismisses the previous one if it is showing and
	 * replaces it.
	 */
	private ElderoLoadingDialog dialog;
	/**
	 * Holds the last Post parsed by getPostInfo, which returns it even when a later parse fails,
	 * so a failed parse yields the previous Post or null.
	 */
	Post model;
	/**
	 * Like model, it keeps the last successful parse, and getPermissionModel returns that value
	 * after a failure.
	 */
	PermissionModel permissionModel;

	/**
	 * Creates the instance and the shared client together on the first call.
	 */
	public static GroupInfoManager getInstance() {
		if (instance == null) {
			instance = new GroupInfoManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * The dialog is created whatever the value of show, so an earlier dialog is always dismissed;
	 * show only decides whether the new one appears.
	 */
	public void getGroupInfo(Activity act, int group_id, String userId,
			JsonHttpResponseHandler handler, boolean show) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		// The URL is the fixed base path plus a controller/action suffix; every request method
		// here follows this pattern.
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/getSubject");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "newAddress", urlBuffer.toString() + "---------"
					+ sendData.toString());
		// The request is posted before the dialog is created, so the dialog does not wait on the
		// network call.
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		if (show) {
			dialog.show();
		}
	}

	/**
	 * Unlike getGroupInfo, this always shows the dialog.
	 */
	public void zan(Activity act, int group_id, String userId,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/addSubjectLike");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Same payload as zan, sent to the cancel action.
	 */
	public void noZan(Activity act, int group_id, String userId,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/cancelLiked");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * The user id comes from the UserInfo singleton rather than from a parameter, and type is
	 * passed through unchanged.
	 */
	public void share(Activity act, int group_id, int type,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/addShareSubject");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("type", type);
			data.put("subject_id", group_id);
			data.put("user_id", UserInfo.getInstance().getId());
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Sends the acting user, the comment and the target user under "kick_user_id".
	 */
	public void tichu(Activity act, int comment_id, String userId, int ti_id,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/addKick");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("comment_id", comment_id);
			data.put("kick_user_id", ti_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Same shape as tichu, but the target user goes under "quiet_user_id".
	 */
	public void jinyan(Activity act, int comment_id, String userId, int jin_id,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/addQuiet");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("comment_id", comment_id);
			data.put("quiet_user_id", jin_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * The comment id is sent under "subject_comment_id", not "comment_id" as in tichu and jinyan.
	 */
	public void deleteComment(Activity act, int comment_id, String userId,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/deleteSubjectComment");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_comment_id", comment_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Sends the same action path and payload keys as zan; only the type of userId differs.
	 */
	public void jubao(Activity act, int group_id, int userId,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/addSubjectLike");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", group_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * Returns null if Gson cannot map the JSON.
	 */
	public ResultModel getResult(JSONObject json) {
		ResultModel model = null;
		try {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			model = gson.fromJson(json.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Reads data.result.subject, e.g.
	 * {"data":{"result":{"subject":{...,"comments":[...],"subject_goods":[...]}}}}. Only
	 * JSONException is caught, so other exceptions reach the caller.
	 */
	public Post getPostInfo(JSONObject object) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JSONObject postJson = object.getJSONObject("data")
					.getJSONObject("result").getJSONObject("subject");

			model = gson.fromJson(postJson.toString(), Post.class);
			// Comments are appended to the lists of the Post just parsed, while goodList is
			// replaced with a fresh list before filling.
			model.lists.addAll((ArrayList<Post>) gson.fromJson(
					postJson.getJSONArray("comments").toString(),
					new TypeToken<ArrayList<Post>>() {
					}.getType()));
			model.goodList = new ArrayList<SubjectGood>();
			model.goodList.addAll((ArrayList<SubjectGood>) gson.fromJson(postJson.getJSONArray("subject_goods").toString(),
					new TypeToken<ArrayList<SubjectGood>>() {
					}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	public PermissionModel getPermissionModel(JSONObject object) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			permissionModel = gson.fromJson(object.toString(),
					PermissionModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return permissionModel;
	}

	/**
	 * Dismisses a showing dialog before building a new one bound to act; the new dialog is not
	 * shown here.
	 */
	public void initLoadingDialog(Activity act) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}

	// 获取评论列表
	public void getCommentList(Activity act, String userId, int subject_id,
			int start, int limit, JsonHttpResponseHandler handler,
			boolean show) {
		// Fetches one page of comments; start and limit are passed through unchanged as the offset
		// and page size.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Circle/getSubjectCommentList");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("subject_id", subject_id);
			data.put("start", start);
			data.put("limit", limit);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog())
			Log.e(TAG + "zan", urlBuffer.toString() + "---------"
					+ sendData.toString());
		client.post(act, urlBuffer.toString(), new RequestParams("data",
				sendData.toString()), handler);
		initLoadingDialog(act);
		if (show) {
			dialog.show();
		}
	}

	// 转换评论列表
	public List<Post> getCommentList(JSONArray object) {
		// Returns an empty list when conversion fails, because addAll runs only after fromJson
		// succeeds.
		List<Post> postList = new ArrayList<Post>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			postList.addAll((ArrayList<Post>) gson.fromJson(
					object.toString(), new TypeToken<ArrayList<Post>>() {
					}.getType()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postList;
	}

	/**
	 * Safe to call when no dialog exists or it is already hidden.
	 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
