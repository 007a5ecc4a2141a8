/*
 * Sends requests to one backend, either through a shared asynchronous HTTP client or on background
 * threads, and turns the JSON replies into model objects. A process-wide singleton owns a single
 * loading dialog. Each request method replaces that dialog and shows it, and the Handler or
 * closeDialog hides it again. upload2 stores its callback in the shared response field and posts
 * the server's reply text as a Message to the Handler, which parses it and calls the callback on
 * the Handler's thread. Each parse method walks a fixed path of keys, maps what it finds with
 * Gson, and on a JSONException prints the stack trace and returns whatever it holds at that point.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.listener.ResponseI;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.AskModel;
import com.eldero.kuwei.model.AtModel;
import com.eldero.kuwei.model.AttrModel;
import com.eldero.kuwei.model.ChannelModel;
import com.eldero.kuwei.model.CollectModel;
import com.eldero.kuwei.model.CommentModel;
import com.eldero.kuwei.model.DrModel;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.GoodsDetailModel;
import com.eldero.kuwei.model.ImgModel;
import com.eldero.kuwei.model.Lottery;
import com.eldero.kuwei.model.MasterChannel;
import com.eldero.kuwei.model.MasterModel;
import com.eldero.kuwei.model.MsgInfoModel;
import com.eldero.kuwei.model.MsgModel;
import com.eldero.kuwei.model.MyAddrModel;
import com.eldero.kuwei.model.MyDealerListModel;
import com.eldero.kuwei.model.MyDealerYeJiModel;
import com.eldero.kuwei.model.MyNextUserModel;
import com.eldero.kuwei.model.MyResultsModel;
import com.eldero.kuwei.model.MyZfbModel;
import com.eldero.kuwei.model.MyzanModel;
import com.eldero.kuwei.model.Order;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.model.PermissionModel;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SubjectGood;
import com.eldero.kuwei.model.TnModel;
import com.eldero.kuwei.model.UrlModel;
import com.eldero.kuwei.model.ValuesModel;
import com.eldero.kuwei.model.VipModel;
import com.eldero.kuwei.model.ZanModel;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.PostFile;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据交互管理类
 */

public class TopLifeManager {

	/**
	 * Created lazily by getInstance, together with the client, so every caller shares one manager,
	 * one dialog and one callback slot.
	 */
	private static TopLifeManager instance;
	/**
	 * Static and assigned only in getInstance, at the same moment as the instance, so request and
	 * request1 always find it set once an instance exists.
	 */
	private static AsyncHttpClient client;
	/**
	 * Only one dialog is tracked at a time. The Handler and closeDialog dismiss whichever dialog
	 * is current when they run, even if a later request created it.
	 */
	private ElderoLoadingDialog dialog;
	/**
	 * Written by upload2 before its thread starts. A second upload2 call overwrites it, so only
	 * the latest caller receives the Handler's result.
	 */
	ResponseI response;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that first
	 * creates the manager in getInstance, and the callbacks run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden before the callback runs, so the callback sees no dialog on
			// screen whether the reply succeeded or failed.
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			// upload2 posts what 0 when the server returned text and what 1 when postForm returned
			// null.
			switch (msg.what) {
			case 0:

				try {
					// upload2 stores the reply text under the key "msg" in the message's bundle.
					JSONObject json = new JSONObject(msg.getData().getString(
							"msg"));
					response.OnSuccess(json);
				} catch (JSONException e) {
					// A reply that is not valid JSON is still reported as a success, with an empty
					// object, so callers must check for missing keys rather than expect onFailure.
					response.OnSuccess(new JSONObject());
				}
				break;

			case 1:

				// Reached when there was no reply at all.
				response.onFailure();
				break;
			default:

				// Parses the same way as case 0, but a parse error here leads to no callback at
				// all, only a stack trace.
				try {
					JSONObject json = new JSONObject(msg.getData().getString(
							"msg"));
					response.OnSuccess(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * Private, so getInstance is the only way to obtain the manager and the client.
	 */
	private TopLifeManager() {
	};

	/**
	 * The first call creates both the instance and the client. Every later call returns the same
	 * object without touching the client.
	 */
	public static TopLifeManager getInstance() {
		if (instance == null) {
			instance = new TopLifeManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * loading
	 */
	public void initLoadingDialog(Context context) {
		// The showing dialog is dismissed first, because once the field is overwritten nothing can
		// reach the old dialog to close it.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		// Only builds the dialog. Callers call show themselves.
		dialog = new ElderoLoadingDialog(context, R.style.CustomProgressDialog);
	}

	/**
	 * 通过ping服务器的方式来判断服务器是否可用
	 * 
	 * @param act
	 * @param serverUrl
	 * @param handler
	 */
	public void pingServer(Activity act, final String serverUrl, final Handler handler) {

		new Thread(new Runnable() {
			public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
				try {

					String command = "ping -c 1 -W 5 " + serverUrl.substring(7);

					proc = run.exec(command);
					// waitFor blocks this worker thread until ping exits and returns its exit
					// status: 0 when a reply came back, nonzero otherwise.
					int result = proc.waitFor();// ping的状态

					if (KuWeiApplication.getInstance().isShowLog()) {
						System.out.println(command + "---result=" + result);
					}
					Message msg = new Message();
					msg.what = result;
					// The caller's handler receives the raw exit status in what. This method never
					// dismisses the dialog it shows, so that handler is expected to call
					// closeDialog.
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					proc.destroy();
				}
			}
		}).start();
		// The dialog is shown on the calling thread right after the ping thread starts, so act
		// must be a live Activity.
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * json后台接数据
	 * 
	 * @param context
	 *            上下文
	 * @param json_data
	 *            参数
	 * @param link_url
	 *            接口网址
	 * @param tag
	 *            Log中的TAG
	 * @param jsonResult
	 *            网络访问后返回的结果
	 */
	public void request(Context context, JSONObject json_data, String link_url, String tag, JsonHttpResponseHandler jsonResult) {
		StringBuffer sb = new StringBuffer();
		// link_url is appended after the fixed base path, so it should carry no leading host or
		// slash of its own.
		sb.append("http://203.0.113.10/hishare/index.php/").append(link_url);
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(tag, sb.toString() + "\n");
		}
		// The spinner is shown before the post starts. request itself never hides it, so the
		// jsonResult handler or a closeDialog call must do that.
		initLoadingDialog(context);
		dialog.show();
		// The body is whatever JsonUtil.zuZhuang builds from the context and json_data. The reply
		// goes to jsonResult, not to the shared response field.
		client.post(context, sb.toString(), JsonUtil.zuZhuang(context, json_data), jsonResult);
	}

	/**
	 * 文件上传
	 * 
	 * @param context
	 *            上下文
	 * @param json_data
	 *            数据
	 * @param link_url
	 *            网址
	 * @param tag
	 *            Log中的TAG
	 * @param urlsList
	 *            文件
	 */
	public void upload(final Context context, JSONObject json_data, String link_url, String tag, final Map<String, File> urlsList) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10/hishare/index.php/").append(link_url);
		// Copied into a final local so the anonymous Runnable can read it.
		final StringBuffer urlBuffer = sb;
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(tag, sb.toString() + "\n");
		}
		final Map<String, String> map = new HashMap<String, String>();
		// All parameters travel as a single form field named "data", built by zuZhuang1. The files
		// in urlsList are sent beside it by PostFile.post.
		map.put("data", JsonUtil.zuZhuang1(context, json_data));
		
		// The upload runs on a new thread. It shows no dialog and has no callback, so its result
		// is only logged, and an IOException only prints a stack trace.
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = PostFile.post(urlBuffer.toString(), map, urlsList);
					Log.i("上传文件返回结果", result);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 文件上传
	 * 
	 * @param context
	 * @param link_url
	 * @param tag
	 * @param map
	 */
	public void upload2(Context context, String link_url, String tag, final Map<String, Object> map, ResponseI responseI) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10/hishare/index.php/").append(link_url);
		final StringBuffer urlBuffer = sb;

		// The map is logged whether or not isShowLog is on, unlike in request.
		Log.i(tag, map.toString() + "\n");
		// Stored before the worker starts, so the Handler already has this callback when the
		// message arrives.
		this.response = responseI;
		initLoadingDialog(context);
		dialog.show();
		// Touches outside the dialog do not close the spinner while the upload runs. The Handler
		// dismisses it when the reply is posted.
		dialog.setCanceledOnTouchOutside(false);

		new Thread(new Runnable() {
			public void run() {

				// Blocks this worker thread until the form post ends. A null result is treated
				// below as failure.
				String result = PostFile.postForm(urlBuffer.toString(), map);

				Bundle bundle = new Bundle();// 数据
				Message message = new Message();// 消息(一封邮件)
				// The bundle is attached before it is filled. The Message keeps a reference to the
				// same Bundle, so the putString below still reaches the Handler.
				message.setData(bundle);
				

				// String.replace removes every "123" in the text, not only the leading one. For
				// example, "123{\"n\":\"a123\"}" becomes "{\"n\":\"a\"}".
				if (result!=null && result.startsWith("123")) {
					result = result.replace("123", "");
				}
				
				// null becomes what 1, which calls onFailure. Any text, even an empty string,
				// becomes what 0 and goes on to JSON parsing.
				if (result==null) {
					message.what = 1;
				}else {
					message.what = 0;
				}
				bundle.putString("msg", result);

				// Queues the message on the Handler's Looper, so the dialog dismissal and the
				// callback happen there, not on this worker.
				handler.sendMessage(message);
				
				if (result != null) {
					Log.i("上传文件返回结果", result);
				}
			}
		}).start();
	}

	/**
	 * json后台接数据
	 * 
	 * @param context
	 *            上下文
	 * @param json_data
	 *            参数
	 * @param link_url
	 *            接口网址
	 * @param tag
	 *            Log中的TAG
	 * @param jsonResult
	 *            网络访问后返回的结果
	 */
	public void request1(Context context, JSONObject json_data, String link_url, String tag, JsonHttpResponseHandler jsonResult) {
		// Same URL and body as request. The differences are that the post is issued before the
		// dialog is shown, and that the dialog ignores outside touches.
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.10/hishare/index.php/").append(link_url);
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i(tag, sb.toString() + "\n");
		}
		client.post(context, sb.toString(), JsonUtil.zuZhuang(context, json_data), jsonResult);
		initLoadingDialog(context);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Maps the whole reply onto ResultModel. Any exception, including a null json argument, is
	 * caught, and null is returned.
	 */
	public ResultModel getResult(JSONObject json) {
		Gson gson;
		ResultModel result = null;
		try {
			// A fresh Gson is built on every call here and in every parse method below. No Gson
			// instance is shared between calls.
			GsonBuilder gsonb = new GsonBuilder();
			gson = gsonb.create();
			result = gson.fromJson(json.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 显示loading
	 */
	public void initLoadingDialog(Activity act) {
		// Java picks this overload over the Context one when the argument's static type is
		// Activity. It does the same dismiss-then-replace.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}

	/**
	 * 隐藏loading
	 */
	public void closeDialog() {
		// Does nothing when no dialog was ever created or the current one is already hidden.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * 关注列表
	 * @param json
	 * @return
	 */
	public ArrayList<Post> parseAttentionLists(JSONObject json){
		ArrayList<Post> lists = new ArrayList<Post>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Expects data.list. Each element must also carry "subject_goods" and "comment"
			// arrays.
			JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
				Post post = gson.fromJson(jsonArray.getJSONObject(i).toString(), Post.class);
				// goodList is replaced with a new list for each post before it is filled from
				// subject_goods.
				post.goodList = new ArrayList<SubjectGood>(); 
				// If either nested array is missing, getJSONArray throws, the loop ends, and only
				// the posts added before that element are returned.
				post.goodList.addAll((Collection<? extends SubjectGood>) gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("subject_goods").toString(), new TypeToken<ArrayList<SubjectGood>>(){}.getType()));
				post.lists.addAll((Collection<? extends Post>) gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("comment").toString(), new TypeToken<ArrayList<Post>>(){}.getType()));
				lists.add(post);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 广告界面
	 * @param json
	 * @return
	 */
	public List<AdModel> parseAddLists(JSONObject json){
		List<AdModel> lists = new ArrayList<AdModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.ad.list. On a missing key the list stays empty.
			lists.addAll((Collection<? extends AdModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("ad").getJSONArray("list").toString(), new TypeToken<ArrayList<AdModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 广告界面
	 * @param json
	 * @return
	 */
	public List<AdModel> parseSAddLists(JSONObject json){
		List<AdModel> lists = new ArrayList<AdModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Differs from parseAddLists only in the middle key, "adList" instead of "ad".
			lists.addAll((Collection<? extends AdModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("adList").getJSONArray("list").toString(), new TypeToken<ArrayList<AdModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 我的界面
	 * @param json
	 * @return
	 */
	public List<DrModel> parseDrLists(JSONObject json){
		List<DrModel> lists = new ArrayList<DrModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.rank.list.
			lists.addAll((Collection<? extends DrModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("rank").getJSONArray("list").toString(), new TypeToken<ArrayList<DrModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 商品详情
	 * @param json
	 * @return
	 */
	public GoodsDetailModel parseGoodsInfo(JSONObject json){
		GoodsDetailModel info = new GoodsDetailModel();
		Gson gson;
		GsonBuilder gsonb;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// info is replaced by the Gson result, so the default object created above is returned
			// only when "data" itself is missing.
			info = gson.fromJson(json.getJSONObject("data").toString(), GoodsDetailModel.class); 
			//评论信息
			info.comList.addAll((Collection<? extends CommentModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("commentList").getJSONArray("list").toString(), new TypeToken<ArrayList<CommentModel>>(){}.getType()));
			//关联商品
			if (json.getJSONObject("data").has("goods_package")) {
				// goods_package is optional. Without it, goodsList keeps whatever Gson left in it.
				info.goodsList.addAll((Collection<? extends GoodsDetailModel>) gson.fromJson(json.getJSONObject("data").getJSONArray("goods_package").toString(), new TypeToken<ArrayList<GoodsDetailModel>>(){}.getType()));
			}
			//商品属性
			if (json.getJSONObject("data").has("attr")) {
				// Attributes are built by hand: each entry needs a "label" and a "values" array
				// whose items each have "id" and "value".
				JSONArray jsonArray = json.getJSONObject("data").getJSONArray("attr");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					AttrModel attr = new AttrModel();
					attr.label = jo.getString("label");
					JSONArray lab = jo.getJSONArray("values");
					for (int j = 0; j < lab.length(); j++) {
						JSONObject jb = lab.getJSONObject(j);
						ValuesModel value = new ValuesModel();
						value.id = jb.getString("id");
						value.value = jb.getString("value");
						attr.lists.add(value);
					}
					// An attribute is added only after all its values are read. A missing key in
					// any value ends parsing and skips the remaining attributes and the image
					// split.
					info.attList.add(attr);
				}
			}
			// img holds comma-separated paths. For example, "a.jpg,b.jpg" gives imgPaths {"a.jpg",
			// "b.jpg"}.
			if (info.img!=null) {
				info.imgPaths = info.img.split(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 我的界面
	 * @param json
	 * @return
	 */
	public List<DrModel> parseDrListsS(JSONObject json){
		List<DrModel> lists = new ArrayList<DrModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list, the same path as parseDrSearchLists.
			lists.addAll((Collection<? extends DrModel>) gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<DrModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 抽奖
	 * @param json
	 * @return
	 */
	public Lottery parseChouJiang(JSONObject json){
		Lottery lottery = null;
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.lottery. null is returned when either key is missing.
			lottery = gson.fromJson(json.getJSONObject("data").getJSONObject("lottery").toString(), Lottery.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lottery;
	}

	/**
	 * 搜索
	 * @param json
	 * @return
	 */
	public List<DrModel> parseDrSearchLists(JSONObject json){
		List<DrModel> lists = new ArrayList<DrModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			lists.addAll((Collection<? extends DrModel>) gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<DrModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 首页修改之后的频道界面
	 * @param json
	 * @return
	 */
	public List<ChannelModel> parseChannelLists(JSONObject json){
		List<ChannelModel> lists = new ArrayList<ChannelModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.list. Each channel's circleList array becomes that channel's list of
			// MasterModel.
			JSONArray jsonArray = json.getJSONObject("data").getJSONObject("list").getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
				ChannelModel channel = gson.fromJson(jsonArray.getJSONObject(i).toString(), ChannelModel.class);

				// Assigns the Gson list directly, replacing whatever Gson set on the channel from
				// the same key.
				channel.lists = gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("circleList").toString(), new TypeToken<ArrayList<MasterModel>>(){}.getType());
				lists.add(channel);
			}
			//呼啦列表
			ChannelModel model = gson.fromJson(json.getJSONObject("data").getJSONObject("huLa").toString(), ChannelModel.class);
			// The huLa entry is always appended after the channels. With three channels the result
			// has four entries, and huLa sits at index 3. If huLa is missing, the channels already
			// added are still returned.
			lists.add(model);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 订单列表
	 * @param json
	 * @return
	 */
	public List<Order> parseOrderLists(JSONObject json){
		List<Order> lists = new ArrayList<Order>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list. Each order must have a goods_list array.
			JSONArray jary = json.getJSONObject("data").getJSONArray("list");
			
			for (int i = 0; i < jary.length(); i++) {
				JSONObject jo = jary.getJSONObject(i);
				//订单
				Order order = gson.fromJson(jo.toString(), Order.class);
				//订单商品
				JSONArray jar = jo.getJSONArray("goods_list");
				for (int j = 0; j < jar.length(); j++) {
					JSONObject js = jar.getJSONObject(j);
					Goods goods = gson.fromJson(js.toString(), Goods.class);
					order.goodsList.add(goods);
					// Back-reference, so each goods item can reach the order it belongs to.
					goods.order = order;
					//商品属性
					if (js.has("goods_attr")) {
					// goods_attr is optional per goods item. Each entry becomes an OrderModel on
					// that goods item.
					JSONArray jtar = js.getJSONArray("goods_attr");
					for (int k = 0; k < jtar.length(); k++) {
						JSONObject jot = jtar.getJSONObject(k);
						OrderModel ord = gson.fromJson(jot.toString(), OrderModel.class);
						goods.lists.add(ord);
					}
					}

				}
				// An order is added only after all its goods are read. An error inside the goods
				// loop drops that order and every order after it.
				lists.add(order);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 帖子
	 * 
	 * @param json
	 * @return
	 */
	public List<Post> parsePostLists(JSONObject json){
		List<Post> lists = new ArrayList<Post>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.result.subject_list.list. Each element needs "comment" and "subject_goods"
			// arrays.
			JSONArray pbArray = json.getJSONObject("data").getJSONObject("result").getJSONObject("subject_list").getJSONArray("list");
			// Logs the whole array whether or not isShowLog is on.
			Log.i("帖子信息", pbArray.toString());
			for (int i = 0; i < pbArray.length(); i++) {
				Post pb = gson.fromJson(pbArray.getJSONObject(i).toString(), Post.class);
				//平论
				pb.lists.addAll((Collection<? extends Post>) gson.fromJson(pbArray.getJSONObject(i).getJSONArray("comment").toString(), new TypeToken<ArrayList<Post>>(){}.getType()));
				//关联商品
				pb.goodList = new ArrayList<SubjectGood>(); 
				pb.goodList.addAll((Collection<? extends SubjectGood>) gson.fromJson(pbArray.getJSONObject(i).getJSONArray("subject_goods").toString(), new TypeToken<ArrayList<SubjectGood>>(){}.getType()));
				//对于展示单独取出4个商品展示
				for (int j = 0; j < pb.goodList.size(); j++) {
					// The first four goods are copied into good1 to good4 for display. With two
					// goods, only good1 and good2 are set. With six goods, the fifth and sixth
					// stay only in goodList.
					switch (j) {
					case 0:
						pb.good1 = pb.goodList.get(j);
						break;

					case 1:
						pb.good2 = pb.goodList.get(j);
						break;

					case 2:
						pb.good3 = pb.goodList.get(j);
						break;

					case 3:
						pb.good4 = pb.goodList.get(j);
						break;

					default:
						break;
					}
				}
				lists.add(pb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 我的评论
	 * @param json
	 * @return
	 */
	public List<Post> parseMyCommentLists(JSONObject json){
		List<Post> lists = new ArrayList<Post>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list. Here each item's comments sit under "comments", not "comment" as in
			// the other post parsers.
			JSONArray pbArray = json.getJSONObject("data").getJSONArray("list");

			for (int i = 0; i < pbArray.length(); i++) {
				Post pb = gson.fromJson(pbArray.getJSONObject(i).toString(), Post.class);
				//评论
				pb.lists.addAll((Collection<? extends Post>) gson.fromJson(pbArray.getJSONObject(i).getJSONArray("comments").toString(), new TypeToken<ArrayList<Post>>(){}.getType()));
				lists.add(pb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 我的赞
	 * @param json
	 * @return
	 */
	public List<ZanModel> parseMyZanLists(JSONObject json){

		List<ZanModel> lists = new ArrayList<ZanModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Logged unconditionally. The call also throws early if data.subject is missing,
			// before anything is parsed.
			Log.i("赞过的帖子",json.getJSONObject("data").getJSONObject("subject").toString());			
			List<ZanModel> list = new ArrayList<ZanModel>();
			// typeFlag marks the source of each entry: 3 for subject, 1 for evaluation, 2 for
			// goods.
			list.addAll( (Collection<? extends ZanModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("subject").getJSONArray("list").toString(), new TypeToken<ArrayList<ZanModel>>(){}.getType()));
			for (ZanModel zanModel : list) {
				zanModel.typeFlag = 3;
			}
			// The result keeps the order subjects, then evaluations, then goods. If a later
			// section is missing, the earlier sections are still returned.
			lists.addAll(list);
			//文章
			Log.i("文章",json.getJSONObject("data").getJSONObject("evaluation").getJSONArray("list").toString());
			list = new ArrayList<ZanModel>();
			list.addAll((Collection<? extends ZanModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("evaluation").getJSONArray("list").toString(), new TypeToken<ArrayList<ZanModel>>(){}.getType()));
			for (ZanModel zanModel : list) {
				zanModel.typeFlag = 1;
			}
			lists.addAll(list);
			//商品
			list = new ArrayList<ZanModel>();
			list.addAll((Collection<? extends ZanModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("goods").getJSONArray("list").toString(), new TypeToken<ArrayList<ZanModel>>(){}.getType()));
			for (ZanModel zanModel : list) {
				zanModel.typeFlag = 2;
			}
			lists.addAll(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 我的赞（帖子）
	 * @param json
	 * @return
	 */
	public List<Post> parseMyZanAllLists(JSONObject json){
		List<Post> lists = new ArrayList<Post>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Maps only each item's own fields. Unlike parsePostLists, no comments or goods are
			// read.
			JSONArray pbArray = json.getJSONObject("data").getJSONArray("list");
	
			for (int i = 0; i < pbArray.length(); i++) {
				Post pb = gson.fromJson(pbArray.getJSONObject(i).toString(), Post.class);
				lists.add(pb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 活动列表
	 * @param json
	 * @return
	 */
	public List<Post> parseActivityLists(JSONObject json){
		List<Post> lists = new ArrayList<Post>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			JSONArray pbArray = json.getJSONObject("data").getJSONArray("list");

			for (int i = 0; i < pbArray.length(); i++) {
				Post pb = gson.fromJson(pbArray.getJSONObject(i).toString(), Post.class);
				//平论
				pb.lists.addAll((Collection<? extends Post>) gson.fromJson(pbArray.getJSONObject(i).getJSONArray("comment").toString(), new TypeToken<ArrayList<Post>>(){}.getType()));
				lists.add(pb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 获取图片
	 * @param json
	 * @return
	 */
	public List<ImgModel> parseImgLists(JSONObject json){
		List<ImgModel> lists = new ArrayList<ImgModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Here "data" is itself the array, with no "list" wrapper.
			lists.addAll((Collection<? extends ImgModel>) gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<ImgModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 圈主信息
	 * @param json
	 * @return
	 */
	public MasterModel parseMaster(JSONObject json){
		MasterModel master = null;

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			Log.i("圈主信息",json.getJSONObject("data").getJSONObject("result").getJSONObject("circle_user_msg").toString());
			// Path data.result.circle_user_msg, the same object as the log line above. null is
			// returned if any key is missing.
			master = gson.fromJson(json.getJSONObject("data").getJSONObject("result").getJSONObject("circle_user_msg").toString(), MasterModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return master;
	}

	/**
	 * 频道权限
	 * @param json
	 * @return
	 */
	public PermissionModel parsePermission(JSONObject json){
		PermissionModel pm = null;

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.auth.
			pm = gson.fromJson(json.getJSONObject("data").getJSONObject("auth").toString(), PermissionModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pm;
	}

	/**
	 * TN
	 * @param json
	 * @return
	 */
	public TnModel parseTN(JSONObject json){
		TnModel pm = null;

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Maps the whole "data" object.
			pm = gson.fromJson(json.getJSONObject("data").toString(), TnModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pm;
	}
	/**
	 * 中间3个广告
	 * @param json
	 * @return
	 */
	public List<AdModel> parseCAddLists(JSONObject json){
		List<AdModel> lists = new ArrayList<AdModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Same path as parseSAddLists, data.adList.list.
			lists.addAll((Collection<? extends AdModel>) gson.fromJson(json.getJSONObject("data").getJSONObject("adList").getJSONArray("list").toString(), new TypeToken<ArrayList<AdModel>>(){}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 积分数量
	 * @param json
	 * @return
	 */
	public String parseScore(JSONObject json){
		String num = null;

		try {
			// Android's getString converts a non-string value to text, so a numeric 120 comes back
			// as "120". null is returned only when "data" is absent or null.
			num = json.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 版本号
	 * @param json
	 * @return
	 */
	public String parseVer(JSONObject json){
		String num = null;

		try {
			// Reads "data" the same way as parseScore.
			num = json.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 赞的文章列表
	 * 
	 * @param json
	 * @return
	 */
	public List<MyzanModel> parseZanLists(JSONObject json) {
		List<MyzanModel> lists = new ArrayList<MyzanModel>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists.addAll((Collection<? extends MyzanModel>) gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MyzanModel>>() {
			}.getType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 圈主列表
	 * 
	 * @param json
	 * @return
	 */
	public List<MasterModel> parseMasterLists(JSONObject json){
		List<MasterModel> lists = new ArrayList<MasterModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// The list is replaced by the one Gson creates, so the empty list above is returned
			// only on a JSONException.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MasterModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * vip等级
	 * @param json
	 * @return
	 */
	public List<VipModel> parseVipLists(JSONObject json){
		List<VipModel> lists = new ArrayList<VipModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.vip_info.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("vip_info").toString(), new TypeToken<ArrayList<VipModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 关注问答 
	 * @param json
	 * @return
	 */
	public List<Post> parseAnswer(JSONObject json){
		List<Post> lists = new ArrayList<Post>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// "data" is the array itself.
			lists = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<Post>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 卖家广告
	 * @param json
	 * @return
	 */
	public List<AdModel> parseAd(JSONObject json){
		List<AdModel> lists = new ArrayList<AdModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// "data" is the array itself.
			lists = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<AdModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * @我的
	 * @param json
	 * @return
	 */
	public List<AtModel> parseAt(JSONObject json){
		List<AtModel> lists = new ArrayList<AtModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<AtModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 圈子item
	 * @param json
	 * @return
	 */
	public List<MasterModel> parseQuanItem(JSONObject json){
		List<MasterModel> lists = new ArrayList<MasterModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Same path and type as parseMasterLists.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MasterModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * @积分 荣誉纪录 
	 * @param json
	 * @return
	 */
	public List<AtModel> parseJifen(JSONObject json){
		List<AtModel> lists = new ArrayList<AtModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// "data" is the array itself, mapped onto AtModel.
			lists = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<AtModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * @奖品 抽奖纪录
	 * @param json
	 * @return
	 */
	public List<AtModel> parseJiangpin(JSONObject json){
		List<AtModel> lists = new ArrayList<AtModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Same path and type as parseJifen.
			lists = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<AtModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 评论列表
	 * @param json
	 * @return
	 */
	public List<AtModel> parseCommentList(JSONObject json){
		List<AtModel> lists = new ArrayList<AtModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list, mapped onto AtModel.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<AtModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 头部导航列表
	 * @param json
	 * @return
	 */
	public List<MasterChannel> parseTopMasterLists(JSONObject json){
		List<MasterChannel> lists = new ArrayList<MasterChannel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// "data" is the array itself.
			lists = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<MasterChannel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 问答列表
	 * @param json
	 * @return
	 */
	public List<AskModel> parseAskLists(JSONObject json){
		List<AskModel> lists = new ArrayList<AskModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<AskModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 品牌商商品列表
	 * @param json
	 * @return
	 */
	public List<Goods> parseShopItemLists(JSONObject json){
		List<Goods> lists = new ArrayList<Goods>();
		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// "data" is the array itself. Each goods item may carry an optional "attr" array.
			JSONArray jary = json.getJSONArray("data");
			for (int i = 0; i < jary.length(); i++) {
				JSONObject js = jary.getJSONObject(i);
				Goods good = gson.fromJson(js.toString(), Goods.class);
				//商品属性
				if (js.has("attr")) {
				
					// Attributes are appended to the goods item's own list as OrderModel entries.
					good.lists.addAll((Collection<? extends OrderModel>) gson.fromJson(js.getJSONArray("attr").toString(), new TypeToken<ArrayList<OrderModel>>(){}.getType()));
				}
				lists.add(good);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 我的收藏
	 * @param json
	 * @return
	 */
	public List<CollectModel> parseCollect(JSONObject json){
		List<CollectModel> lists = new ArrayList<CollectModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<CollectModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 消息列表
	 * @param json
	 * @return
	 */
	public List<MsgModel> parseMsgList(JSONObject json){
		List<MsgModel> lists = new ArrayList<MsgModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MsgModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 消息信息
	 * @param json
	 * @return
	 */
	public MsgInfoModel parseMsgInfo(JSONObject json){
		MsgInfoModel models = new MsgInfoModel();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Replaces the default object. The default is returned only when "data" is missing.
			models = gson.fromJson(json.getJSONObject("data").toString(), MsgInfoModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return models;
	}

	/**
	 * 我的下级列表
	 * @param json
	 * @return
	 */
	public List<MyNextUserModel> parseMyNextUsersList(JSONObject json){
		List<MyNextUserModel> lists = new ArrayList<MyNextUserModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// "data" is the array itself.
			lists = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<MyNextUserModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 我的业绩列表
	 * @param json
	 * @return
	 */
	public List<MyResultsModel> parseMyResultsList(JSONObject json){
		List<MyResultsModel> lists = new ArrayList<MyResultsModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MyResultsModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 经销商列表
	 * @param json
	 * @return
	 */
	public List<MyDealerListModel> parseMyDealerList(JSONObject json){
		List<MyDealerListModel> lists = new ArrayList<MyDealerListModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MyDealerListModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 经销商业绩
	 * @param json
	 * @return
	 */
	public List<MyDealerYeJiModel> parseMyDealerYeJi(JSONObject json){
		List<MyDealerYeJiModel> lists = new ArrayList<MyDealerYeJiModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MyDealerYeJiModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 经销商链接地址
	 * @param json
	 * @return
	 */
	public UrlModel parseUrl(JSONObject json){
		UrlModel models = new UrlModel();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Replaces the default UrlModel. The default is returned only when "data" is missing.
			models = gson.fromJson(json.getJSONObject("data").toString(), UrlModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return models;
	}

	/**
	 * 支付宝列表
	 * @param json
	 * @return
	 */
	public List<MyZfbModel> parseZfbList(JSONObject json){
		List<MyZfbModel> lists = new ArrayList<MyZfbModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MyZfbModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 收货地址
	 * @param json
	 * @return
	 */
	public List<MyAddrModel> parseAddrList(JSONObject json){
		List<MyAddrModel> lists = new ArrayList<MyAddrModel>();

		GsonBuilder gsonb;
		Gson gson;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Path data.list. On a missing key the empty list above is returned.
			lists = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<MyAddrModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
}
