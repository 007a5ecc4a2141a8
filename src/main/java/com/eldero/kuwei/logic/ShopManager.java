/*
 * Sends the shop's HTTP requests and turns their JSON replies into model lists. Each request
 * method builds an envelope and posts it through one shared AsyncHttpClient, then hands the reply
 * to the caller's handler. The envelope holds the current time in seconds, a common system value
 * and a nested data object with that call's fields. The parse methods and getResult turn reply
 * JSON into models. Every request method also replaces the single shared loading dialog through
 * initLoadingDialog, so closeDialog only reaches the dialog made by the latest request.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.GoodsListLeftModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SearchModel;
import com.eldero.kuwei.model.TuanGoodsListModel;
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

/**商城相关接口
 * 单例
 *
 */
public class ShopManager{
	private static final String TAG = "ShopManager";
	
	/**
	 * Created on the first getInstance call, together with the static client below, so the client
	 * exists whenever an instance does.
	 */
	private static ShopManager instance = null;
	private static AsyncHttpClient client;
	/**
	 * Only one dialog is held at a time; each request replaces it, so an older dialog can no
	 * longer be reached through closeDialog.
	 */
	private ElderoLoadingDialog dialog;


	/**
	 * Creates the instance and the shared client on the first call and returns that same instance
	 * on every later call.
	 */
	public static ShopManager getInstance() {
		if(instance == null) {
			instance = new ShopManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	//获取商品列表
	public void getGoodsList(Activity act,int type, int start, int limit, String userId, JsonHttpResponseHandler handler, boolean showDialog) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		// The endpoint name is appended to the server base; the request methods differ mainly in
		// this endpoint and in the fields put into data.
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/getGoodsList");
		JSONObject sendData = new JSONObject();
		try {
			// Time is sent in whole seconds by integer division, so 5999 milliseconds becomes 5.
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("type", type);
			data.put("start", start);
			data.put("limit", limit);
			data.put("user_id",userId);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManager_getGoodsList",urlBuffer.toString()+"---------"+sendData.toString());
		// The whole envelope travels as the string value of a single form parameter named data.
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		// The dialog is replaced after the post is queued and shown only when showDialog is true,
		// so passing false still dismisses any previously shown dialog.
		initLoadingDialog(act);
		if(showDialog)
			dialog.show();
	}
	
	/**
	 * Requests the mall index for one ad_type, paged by start and limit. It builds a new dialog
	 * but never shows it, so its only visible effect on the dialog is dismissing an earlier one.
	 */
	public void guanggao(Activity act,String user_id,int ad_type, int start,int limit,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/getMallIndex");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("user_id",user_id);
			data.put("ad_type",ad_type);
			data.put("start",start);
			data.put("limit",limit);
			sendData.put("data", data);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManagergetAddressList",urlBuffer.toString()+"---------"+sendData.toString());
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		initLoadingDialog(act);
	}
	
	/**
	 * Turns the array into AdModel objects by passing its string form to Gson. Any exception is
	 * caught, so the caller gets an empty list rather than null on failure.
	 */
	public List<AdModel> parseAddLists(JSONArray object){
		List<AdModel> lists = new ArrayList<AdModel>();
		try{
			GsonBuilder gsonb = new GsonBuilder();   
	        Gson gson = gsonb.create();   
	        lists.addAll((List<AdModel>) gson.fromJson(object.toString(), new TypeToken<ArrayList<AdModel>>(){}.getType()));
			
			}catch(Exception e){
				e.printStackTrace();
			}
				return lists;
		
		
	}
	
	/**
	 * Searches goods by keyword with start and limit paging; the dialog is shown only when show is
	 * true.
	 */
	public void searchGoods(Activity act,String keyword,String userId, int start, int limit, JsonHttpResponseHandler handler, boolean show) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/search");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("keyword", keyword);
			data.put("user_id",userId);
			data.put("start", start);
			data.put("limit", limit);
			sendData.put("data", data);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManagergetAddressList",urlBuffer.toString()+"---------"+sendData.toString());
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		initLoadingDialog(act);
		if(show){
			dialog.show();
		}
	}
	
	/**
	 * Posts a review of one goods item within an order. The attr argument is sent under the key
	 * goods_attr, and no dialog is shown.
	 */
	public void shopComment(Activity act,String user_id,String goods_id,int order_id,String attr,String content,int score,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/comment");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("user_id", user_id);
			data.put("goods_id", goods_id);
			data.put("content", content);
			data.put("order_id", order_id);
			data.put("goods_attr", attr);
			data.put("score", score);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManagergetAddressList",urlBuffer.toString()+"---------"+sendData.toString());
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		initLoadingDialog(act);
	}
	
	/**
	 * Maps the whole reply object onto ResultModel. If Gson throws, the result is null, so callers
	 * must check it before use.
	 */
	public ResultModel getResult(JSONObject json) {
		ResultModel model=null;
		try {
			GsonBuilder builder = new GsonBuilder();   
			Gson gson = builder.create();
			model = gson.fromJson(json.toString(), ResultModel.class);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * The current dialog is dismissed before the new one is created for act, so at most one of
	 * these dialogs is on screen. The new dialog is not shown here.
	 */
	public void initLoadingDialog(Activity act) {
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
			
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}
	
	/**
	 * Does nothing when no request has created a dialog yet or when the dialog is already hidden.
	 */
	public void closeDialog() {
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	//获取商品种类
	public void getGoodsCat(Activity act,String userId, JsonHttpResponseHandler handler, boolean showDialog) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/goodsCat");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("user_id",userId);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManager_getGoodsList",urlBuffer.toString()+"---------"+sendData.toString());
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		initLoadingDialog(act);
		if(showDialog)
			dialog.show();
	}
	
	/**
	 * Reads the array stored under data in the reply. Only JSONException is caught, so a missing
	 * key returns the empty list, while a Gson parse error is thrown to the caller.
	 */
	public List<GoodsListLeftModel>parseGoodsListLeft(JSONObject object){
		List<GoodsListLeftModel> lists = new ArrayList<GoodsListLeftModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<ArrayList<GoodsListLeftModel>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;

	}
	
	/**
	 * first and last are sent under the keys start and limit, the same paging keys that
	 * getGoodsList uses.
	 */
	public void getCatGoodsList(Activity act,String userId,String cat_id, int first, int last, JsonHttpResponseHandler handler, boolean showDialog) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/catGoodslist");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("user_id",userId);
			data.put("cat_id", cat_id);
			data.put("start", first);
			data.put("limit", last);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManager_getGoodsList",urlBuffer.toString()+"---------"+sendData.toString());
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		initLoadingDialog(act);
		if(showDialog)
			dialog.show();
	}
	
	/**
	 * Unlike parseGoodsListLeft, the goods here sit one level deeper, under data and then list. A
	 * missing key at either level returns the initial empty list.
	 */
	public List<SearchModel> parseCatGoodsList(JSONObject object){
		List<SearchModel> lists = new ArrayList<SearchModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<SearchModel>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	//获取团购商品
	public void getTuanGoods(Activity act,String userId, JsonHttpResponseHandler handler, boolean showDialog) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/getGroupGoodsList");
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			data.put("user_id",userId);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("ShopManager_getTuanGoodsList",urlBuffer.toString()+"---------"+sendData.toString());
		RequestParams raparams = new RequestParams("data", sendData.toString());
		client.post(act,urlBuffer.toString(),raparams,handler);
		initLoadingDialog(act);
		if(showDialog)
			dialog.show();
	}
	
	/**
	 * Reads the same data then list shape as parseCatGoodsList and has the same error handling.
	 */
	public List<TuanGoodsListModel> parseTuanGoods(JSONObject object){
		List<TuanGoodsListModel> lists = new ArrayList<TuanGoodsListModel>();
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			lists = gson.fromJson(object.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<ArrayList<TuanGoodsListModel>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	
}
