/*
 * Sends the app's circle and post requests to one server and turns the JSON replies into model
 * lists. Each request method appends an endpoint path to a fixed base address and logs the URL
 * when logging is on. It then posts the body built by JsonUtil.zuZhuang with the caller's handler
 * and shows a fresh loading dialog. The singleton holds one client and one dialog field for every
 * call, so a new request dismisses a dialog that is still showing before replacing it. The parse
 * methods and getResult read a reply into models with Gson, and closeDialog takes the dialog down.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.ChannelModel;
import com.eldero.kuwei.model.CircleDetailModel;
import com.eldero.kuwei.model.CircleModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager {
	/**
	 * Prefix for every log tag; each request adds its own description after it.
	 */
	private static final String TAG = "GroupManager";
	private static GroupManager instance = null; // 单例
	/**
	 * Static, but only assigned inside getInstance, so the request methods need the instance to
	 * have been obtained through getInstance first.
	 */
	private static AsyncHttpClient client;
	/**
	 * The one loading dialog for all requests; each request replaces it through initLoadingDialog.
	 */
	private ElderoLoadingDialog dialog;
	
	private GroupManager() {
	}
	
	/**
	 * Lazily creates the instance and, in the same step, the shared HTTP client on the first call.
	 */
	public static GroupManager getInstance() {
		if (instance == null) {
			instance = new GroupManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}
	
	/**
	 * @Description 方法描述: 根据圈子获取频道列表
	 * @param context
	 * @param param
	 * @param handler
	 */
	public void getCircleList(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		// The full URL is the fixed base address followed by the endpoint path, here
		// Circle/getCircleList.
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10/hishare/index.php/").append("Circle/getCircleList");
		// URLs are written to the log only while the application's isShowLog flag is set.
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "根据圈子获取频道列表", url.toString() + "\n");
		}
		// The body is whatever JsonUtil.zuZhuang builds from the context and param; the caller's
		// handler is passed along to receive the reply.
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		// The dialog is made after the post is issued and stays up until closeDialog or the next
		// request's initLoadingDialog dismisses it.
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 获取圈子详情
	 * @param context
	 * @param param
	 * @param handler
	 */
	public void getCircle(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10/hishare/index.php/").append("Circle/getCircle");
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "获取圈子详情", url.toString() + "\n");
		}
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 按给定的接口路径发起请求
	 * @param context
	 * @param param
	 * @param url
	 * @param TAG2
	 * @param handler
	 */
	public void getGroup(Context context, JSONObject param, String url, String TAG2, JsonHttpResponseHandler handler) {
		StringBuffer url2 = new StringBuffer();
		// The url argument is only the endpoint path; passing "Circle/getCircle" produces the same
		// address as getCircle.
		url2.append("http://203.0.113.10/hishare/index.php/").append(url);
		if (KuWeiApplication.getInstance().isShowLog()) {
			// TAG2 is appended to the class tag, so the caller chooses the log label.
			Log.i(TAG + TAG2, url2.toString() + "\n");
		}
		client.post(context, url2.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 获取频道列表
	 * @param context
	 * @param param
	 * @param handler
	 */
	public void getChannel(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		// Same request flow as getCircleList; only the endpoint path and log text differ.
		url.append("http://203.0.113.10/hishare/index.php/").append("Circle/getChannelList");
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "获取频道列表", url.toString() + "\n");
		}
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 删除帖子
	 * @param context
	 * @param param
	 * @param handler
	 */
	public void delPost(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10/hishare/index.php/").append("Circle/deleteSubject");
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "删除帖子", url.toString() + "\n");
		}
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 置顶帖子（请求的是 Circle/deleteSubject 接口）
	 * @param context
	 * @param param
	 * @param handler
	 */
	public void topPost(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10/hishare/index.php/").append("Circle/deleteSubject");
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "删除帖子", url.toString() + "\n");
		}
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 获取关注列表
	 * @param context
	 * @param param
	 * @param handler
	 */
	public void getAttention(Context context, JSONObject param, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10/hishare/index.php/").append("Circle/getChannelList");
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(TAG + "获取关注列表", url.toString() + "\n");
		}
		client.post(context, url.toString(), JsonUtil.zuZhuang(context, param), handler);
		initLoadingDialog(context);
		dialog.show();
	}
	
	/**
	 * 在后台线程 ping 服务器，ping 的退出码通过 handler 发送
	 */
	public void pingServer(Activity act, final String serverUrl, final Handler handler) {
		// The ping runs on its own thread so that waiting for the process does not block the
		// caller's thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
				try {
					String str = "ping -c 1 -W 5 " + serverUrl.substring(7);  
					proc = run.exec(str);
					// waitFor returns ping's exit code, 0 when a reply arrived and nonzero
					// otherwise.
					int result = proc.waitFor();
					if (KuWeiApplication.getInstance().isShowLog()) {
						System.out.println(str + "---result=" + result);
					}
					// The exit code travels in msg.what; if exec or waitFor throws, no message is
					// sent at all.
					Message msg = new Message();
					msg.what = result;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The process is destroyed on every path, including after an exception.
					if (proc != null) {
						proc.destroy();
					}
				}
				
			}
		}).start();
		// The dialog is shown on the calling thread right after the thread starts; this method
		// never dismisses it.
		initLoadingDialog(act);
		dialog.show();
	}
	
	/**
	 * Returns true unless the object has a "disabled" key whose value is not "No":
	 * {"disabled":"Yes"} gives false, a missing key gives true. An argument that is not a
	 * JSONObject throws inside the try and also yields true.
	 */
	public Boolean doPeople(Object obj, Context context) {
		Boolean isUsering = true;
		try {
			JSONObject jobj = (JSONObject) obj;
			if (jobj.has("disabled")) {
				if (jobj.getString("disabled").equals("No")) {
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
	
	/**
	 * 解析频道列表
	 * @param jobj
	 * @return
	 */
	public List<ChannelModel> parseChannleList(JSONObject jobj) {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reads data.list.list; if any level is missing, the JSONException is caught and the
			// empty list made above is returned.
			list = gson.fromJson(jobj.getJSONObject("data").getJSONObject("list").getJSONArray("list").toString(), new TypeToken<ArrayList<ChannelModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析广告列表
	 * @param jobj
	 * @return
	 */
	public List<AdModel> parseAdList(JSONObject jobj) {
		List<AdModel> list = new ArrayList<AdModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reads data.list.hostList with the same empty-list result when a key is missing.
			list = gson.fromJson(jobj.getJSONObject("data").getJSONObject("list").getJSONArray("hostList").toString(), new TypeToken<ArrayList<AdModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析帖子列表
	 * @param jobj
	 * @return
	 */
	public ArrayList<CircleModel> parseCircleList(JSONObject jobj) {
		ArrayList<CircleModel> list = new ArrayList<CircleModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reads data.result.subject_list.list; a missing level leaves the empty list.
			list = gson.fromJson(jobj.getJSONObject("data").getJSONObject("result").getJSONObject("subject_list").getJSONArray("list").toString(), new TypeToken<ArrayList<CircleModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public ArrayList<CircleDetailModel> parseCircleposts(JSONObject jobj) {
		ArrayList<CircleDetailModel> list = new ArrayList<CircleDetailModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Same JSON path as parseCircleList, but the entries are mapped to CircleDetailModel.
			list = gson.fromJson(jobj.getJSONObject("data").getJSONObject("result").getJSONObject("subject_list").getJSONArray("list").toString(), new TypeToken<ArrayList<CircleDetailModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public ResultModel getResult(JSONObject obj) {
		ResultModel result = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// The whole reply is mapped, not just its data part; any failure returns null, so
			// callers must check for it.
			result = gson.fromJson(obj.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void initLoadingDialog(Context context) {
		// A dialog still showing is dismissed before its reference is replaced, so it cannot stay
		// on screen with nothing left to close it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The new dialog is only created here; each caller shows it.
		dialog = new ElderoLoadingDialog(context, R.style.CustomProgressDialog);
	}
	
	public void closeDialog() {
		// Does nothing when no dialog has been made yet or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
