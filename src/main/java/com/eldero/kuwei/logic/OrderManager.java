/*
 * Sends the shop's order and payment requests: listing, pricing, creating, paying, changing the
 * payment method, cancelling and confirming receipt. Every method builds the same envelope of a
 * seconds timestamp, the shared "system" value and a "data" object of its own fields. It posts the
 * envelope's string form under the form key "data" through one static client. Every call except
 * getOrderList with show false then replaces and shows the single tracked loading dialog. That
 * dialog stays up until closeDialog or the next initLoadingDialog, and replies are left entirely
 * to the handler passed in.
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

public class OrderManager {
	private ElderoLoadingDialog dialog;
	private static final String TAG = "OrderManager";
	private static OrderManager instance;
	private static AsyncHttpClient client;

	/**
	 * Builds the instance and the shared static client together on first use. Since client is
	 * static, any OrderManager object uses the one created here, and it is null until this has
	 * run.
	 */
	public static OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
			client = new AsyncHttpClient();
		}
		return instance;

	}

	/**
	 * start, limit and status go into data unchanged; nothing here checks their range.
	 */
	public void getOrderList(Activity act, String userId, int start, int limit,
			int status, Boolean show,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/myOrderList");

		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("start", start);
			data.put("limit", limit);
			data.put("status", status);
			sendData.put("data", data);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString()
					+ "---------" + sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()),handler);
		// show is a Boolean, so passing null throws NullPointerException on unboxing; false posts
		// the request without any dialog.
		if (show) {
			initLoadingDialog(act);
			dialog.show();
		}
	}
	/**
	 * Reports a paid order to pay/orderStatus. scorePay sends the same four fields to the same
	 * endpoint.
	 */
	public void sendOrderIsPay(Activity act, String userId,String created_time,String order_code,String price,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("pay/orderStatus");
		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("created_time", created_time);
			data.put("order_code", order_code);
			data.put("price", price);
			sendData.put("data", data); 
			// This log runs on every call, regardless of isShowLog, and prints the full body.
			Log.i("制服结果通知服务器", urlBuffer.toString() + "\n"
					+ sendData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "sendOrderIsPay", urlBuffer.toString()
					+ "---------" + sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data",sendData.toString()),
				handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * goods_id_list and goods_num_list are sent as given. ShopCarManager.editCart builds the same
	 * two fields as comma-joined strings whose positions pair each id with its count.
	 */
	public void creatOrder(Activity act, int userId,int type,String goods_id_list,String goods_num_list,
			int pay_type,int post_type, JsonHttpResponseHandler handler){
		JSONObject data=new JSONObject();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/createOrder");
		Log.d("创建订单", urlBuffer.toString());
		
		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("pay_type", pay_type);
			data.put("post_type", post_type);
			data.put("goods_id_list", goods_id_list);
			// The type parameter goes under "type"; pay_type and post_type keep their own keys.
			data.put("type", type);
			data.put("goods_num_list", goods_num_list);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.i("创建订单", urlBuffer.toString() + "---------"
					+ sendData.toString());
		}
		client.post(act, urlBuffer.toString(),
				new RequestParams("data", sendData.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * Asks Mall/getGoodsPrice for a price; unlike creatOrder, pay_type is sent under the key
	 * "type" and attrs under "goods_attr_list".
	 */
	public void getVipPrice(Activity act, int userId,String goods_id_list,String goods_num_list,
			int pay_type, String attrs, JsonHttpResponseHandler handler){
		JSONObject data=new JSONObject();
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/getGoodsPrice");
		Log.d("获取vip价格", urlBuffer.toString());
		
		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);

			data.put("goods_id_list", goods_id_list);
			data.put("type", pay_type);
			data.put("goods_attr_list", attrs);
			data.put("goods_num_list", goods_num_list);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString()
					+ "---------" + sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()),
				handler);
		initLoadingDialog(act);
		dialog.show();
	}
	//积分支付
	public void scorePay(Activity act, int user_id,String created_time,String order_code, String price,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		// Same endpoint and body layout as sendOrderIsPay; it differs only in taking user_id as an
		// int and in having no unconditional log.
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("pay/orderStatus");
		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", user_id);
			data.put("created_time", created_time);
			data.put("order_code", order_code);
			data.put("price", price);
			sendData.put("data", data); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString()+ "---------" + sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()),
				handler);
		initLoadingDialog(act);
		dialog.show();
	}
	
	/**
	 * Dismisses a showing dialog before dropping the reference, since the old one can no longer be
	 * reached afterwards; the new dialog is only built here, and the caller shows it.
	 */
	public void initLoadingDialog(Activity act) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}
	
	public void closeDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 更新支付方式
	 */
	public void updatePaytype(Activity act,String userId,String order_id,String price,
			String tradepwd,int score,int type,int pay_type,int p_type,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/doOrder");

		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("order_id", order_id);
			data.put("price", price);
			// tradepwd travels in the body like the other fields; the debug log below prints only
			// the URL and order_id, not the body.
			data.put("tradepwd", tradepwd);
			data.put("score", score);
			data.put("type", type);
			data.put("pay_type", pay_type);
			data.put("p_type", p_type);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "更新订单支付方式", urlBuffer.toString()
					+ "---------" + order_id);
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()),handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 取消订单
	 */
	public void CancleOrder(Activity act, String userId, int order_id,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/cancelOrder");

		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			// order_id is an int here, whereas updatePaytype takes it as a String; both go under
			// the same "order_id" key.
			data.put("order_id", order_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString()
					+ "---------" + sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()),handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 确认收货
	 */
	public void ConfirmGoods(Activity act,String userId, int order_id,JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		// Same body as CancleOrder; only the endpoint path differs.
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("Mall/confirmGoodAction");

		JSONObject sendData=new JSONObject();
		try {
			sendData.put("time", System.currentTimeMillis() / 1000);
			sendData.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("order_id", order_id);
			sendData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (KuWeiApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString()
					+ "---------" + sendData.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", sendData.toString()),handler);
		initLoadingDialog(act);
		dialog.show();
	}
}
