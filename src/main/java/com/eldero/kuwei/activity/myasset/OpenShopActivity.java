/*
 * Creates a shop-opening order on the server when the screen loads, shows its code and price, and
 * lets the user pay for it. createhandler fills order_id, order_code and price. A tap on
 * relative_pay opens a context menu, and the choice sets payFlag and the t_pay label. The confirm
 * button sends personal-account payment to a trade-password popup and every other channel to
 * updatePaytype. That call's handler reads the server's data and starts Alipay, a UnionPay web
 * screen or WeChat pay. Payment depends on the create response having arrived, because it supplies
 * order_id and price.
 */
package com.eldero.kuwei.activity.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.shop.YinLianActivity;
import com.eldero.kuwei.alipay.PayUtil;
import com.eldero.kuwei.logic.OrderManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.PersonPwdPopWindow;
import com.eldero.kuwei.wxapi.WXPayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopActivity extends BaseActivity{

	private TextView t_pay;
	private TextView t_price,t_money;
	private TextView t_order_code;
	private RelativeLayout relative_pay;
	private Button confirm;
	/**
	 * order_id, price and order_code are set only by createhandler's success branch and stay null
	 * until then; order_id and price go with every payment request.
	 */
	private String order_id;
	private String price;
	private String order_code;
	/**
	 * Chosen channel: 0 personal account, 1 Alipay, 2 UnionPay, 3 WeChat. These match the context
	 * menu item IDs, and the field is 0 until the user picks one.
	 */
	int payFlag;
	private PersonPwdPopWindow popupwindow;
	TopLifeManager manager;
	
	@Override
	protected void initView() {
		addContent(R.layout.activity_openshop);
		setTitleText("开店");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		//支付方式
		t_pay = (TextView) findViewById(R.id.t_pay);
		t_order_code = (TextView) findViewById(R.id.t_order_code);
		//商品金额
		t_money = (TextView) findViewById(R.id.t_money);
		t_price = (TextView) findViewById(R.id.t_price);
		relative_pay = (RelativeLayout) findViewById(R.id.relative_pay);
		// 结账按钮
		confirm = (Button) findViewById(R.id.b_confirm_order);
		// Registering the view lets the click listener in initData open the payment menu on a
		// plain tap.
		registerForContextMenu(relative_pay);
		confirm.setText("去支付");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the label shows whether a method was picked. payFlag already reads 0 before
				// any choice, so it cannot tell the two cases apart.
				if (t_pay.getText().toString().equals("选择支付方式")) {
					ToastUtil.showShotToast("请选择支付方式");
				}else if(payFlag==0){
					if (KuWeiApplication.getInstance().IsSetTeadePwd) {
						popupwindow = new PersonPwdPopWindow(OpenShopActivity.this,order_id,
								price,0,2,payFlag);
						popupwindow.showAtLocation((View) findViewById(R.id.openshop_main),
								Gravity.CENTER_HORIZONTAL, 0, 0);
					}else {
						ToastUtil.showLongToast("您尚未设置交易密码,请前往资产页面设置");
					}	
				}else {
					// Other channels first register the chosen pay type with the server;
					// updatePaytypehandler then starts the matching payment flow.
					OrderManager.getInstance().updatePaytype(OpenShopActivity.this, UserInfo.getInstance().getId(), order_id, price, "", 0, 2, payFlag, 2, updatePaytypehandler);
				}
			}
		});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	
		relative_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenShopActivity.this.openContextMenu(v);
			}
		});
		
		// Requests the new order as soon as the screen loads; the code and price fields stay empty
		// until createhandler answers.
		CreateShoper();
	}
	
	
	JsonHttpResponseHandler createhandler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, JSONObject object) {
			manager.closeDialog();
			ResultModel result = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("开店", object.toString());
			}
			if (result.getResult()) {
				try {
					// All three values come from the "data" object in order. If a later key is
					// missing, the fields already read stay set and the rest stay as they were.
					order_id =object.getJSONObject("data").getString("id");
					order_code = object.getJSONObject("data").getString("order_code");
					price = object.getJSONObject("data").getString("price");
					t_order_code.setText(order_code);
					t_money.setText(price+"元");
					t_price.setText(price+"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				// On a refusal the server's message is shown and no order fields are filled.
				ToastUtil.showShotToast(result.msg);
			}
		}
		
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
		}
		// Only this overload shows the timeout toast; the other failure overloads just close the
		// dialog.
		@Override
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}	
	};
	
	@Override
	protected void saveTemp(Bundle outState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		//第一个参数是分组ID即组ID
		//第二个参数是唯一标识ID
		//第三个参数是ID顺序,是用来确定显示顺序的
		//第四个参数就是名字了
		menu.setHeaderTitle("选择支付方式");
		// Item IDs 0 to 3 are the payFlag values assigned in onContextItemSelected.
		menu.add(0, 0, 0, "个人账户");
		menu.add(0, 1, 0, "支付宝");
		menu.add(0, 2, 0, "银联");
		menu.add(0, 3, 0, "微信");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			t_pay.setText("个人账户支付");
			payFlag = 0;
			break;
		case 1:
			t_pay.setText("支付宝支付");
			payFlag = 1;
			break;
		case 2:
			t_pay.setText("银联支付");
			payFlag = 2;
			break;
		case 3:
			t_pay.setText("微信支付");
			payFlag = 3;
			break;
		// Other IDs go to the framework and leave payFlag and the label unchanged.
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
	/**
	 * 更新订单支付方式
	 */
	JsonHttpResponseHandler updatePaytypehandler  = new JsonHttpResponseHandler() {
		// Branches on payFlag as it is when the response arrives. The confirm button only calls
		// updatePaytype for flags other than 0, so the default case does nothing.
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			ResultModel result = manager.getResult(json);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("更新订单支付方式>>", json.toString());
			}
			try {
				if (result.getResult()) {
					switch (payFlag) {
					case 1://支付宝支付
						String Out_trade_no1 = json.getJSONObject("data").get("orderCode").toString();
						String returnurl1 = json.getJSONObject("data").get("url").toString();
						// Double.valueOf throws on a non-numeric price, and the catch below only
						// prints the error.
						PayUtil.createInstance(OpenShopActivity.this,
								Out_trade_no1, "开店费用", Double.valueOf(price),
								returnurl1).pay();
						break;
					case 2://银联支付
						String returnurl = json.getJSONObject("data").get("url").toString();
						Intent intent = new Intent(OpenShopActivity.this, YinLianActivity.class);
						intent.putExtra("url", returnurl);
						startActivity(intent);
						break;
					case 3://微信支付
							// Keys are read as the server names them, including "sing2". Any
							// missing key throws a JSONException that the catch below prints.
							String appid = json.getJSONObject("data").get("prepay_id").toString();
							String sign1 = json.getJSONObject("data").get("sing2").toString();
							String noncestr = json.getJSONObject("data").get("nonce_str").toString();
							String timestamp = json.getJSONObject("data").get("timestamp").toString();
							WXPayUtil mWXPayUtil = new WXPayUtil(OpenShopActivity.this, appid, sign1, noncestr, timestamp);
							mWXPayUtil.startPay();
							// Only the WeChat branch closes this screen after starting payment.
							finish();
						break;

					default:
						break;
					}
				}else {
					ToastUtil.showLongToast(result.msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Each failure overload closes the dialog, logs under its own tag and shows the same
			// short failure toast.
			OrderManager.getInstance().closeDialog();
			Log.e("更新订单支付方式1", content);
			Toast.makeText(OpenShopActivity.this.getApplicationContext(), "更新订单支付方式失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
			Log.e("更新订单支付方式2", errorResponse.toString());
			Toast.makeText(OpenShopActivity.this.getApplicationContext(), "更新订单支付方式失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
			Log.e("更新订单支付方式3", errorResponse.toString());
			Toast.makeText(OpenShopActivity.this.getApplicationContext(), "更新订单支付方式失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	

	/**
	 * Sends user_id to "Mall/createShoperOrder" with createhandler as the callback. If building
	 * the params throws, no request is sent. initData ignores the returned object.
	 */
	private JSONObject CreateShoper() {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", UserInfo.getInstance().getId());
			manager.request(this, params, "Mall/createShoperOrder",
					"申请开店", createhandler);
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
