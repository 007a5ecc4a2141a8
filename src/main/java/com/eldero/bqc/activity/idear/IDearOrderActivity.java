/*
 * Takes an amount for the case id passed in the intent, posts it with the user id to the server,
 * then lets the user pay by Alipay or WeChat using data from the reply. The pay button sends the
 * request and shows a loading dialog. onHttpRespImpl stores the returned price, order code and
 * WeChat request, then opens a pay-way dialog whose buttons route back into onClick. A
 * PayResultEvent of type 3 closes the screen.
 */
package com.eldero.bqc.activity.idear;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.bean.event.PayResultEvent;
import com.eldero.bqc.comment.activity.PayResultActivity;
import com.eldero.bqc.comment.pay.alipay.AlipayManager;
import com.eldero.bqc.util.JsonUtil;
import com.eldero.bqc.wxapi.WXPayUtil;
import com.eldero.bqc.wxapi.WXRequest;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 支付
 */
@ContentView(R.layout.idear_order)
public class IDearOrderActivity extends BaseActivity {

	@ViewInject(R.id.idear_order_price_edittext)
	private EditText priceEt;

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a case id the screen closes at once; EventBus registration happens only when the
		// id is present.
		id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			showToast("系统错误");
			finish();
		} else {
			setTitleText("支付");
			setDefBackBtn();
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The price is sent as the trimmed text the user typed, not as a number.
	 */
	private void doPay(String price) {
		JsonObject body = new JsonObject();
		body.addProperty("case_id", id);
		body.addProperty("user_id", UserInfo.getInstance().getId());
		body.addProperty("price", price);
		sendRequest("http://203.0.113.1/hishare/index.php/Think/", body);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
		} else {
			if ("http://203.0.113.1/hishare/index.php/Think/"
					.equals(r.getUrl())) {
				JSONObject body = new JSONObject(r.getResult());
				// From here on, Alipay and the result screen use the server's price, not the typed
				// one.
				price = body.optJSONObject("alipay").optDouble("price");
				orderNum = body.optJSONObject("alipay").optString("order_code");
				// A null WXRequest here makes the WeChat button show a toast instead of paying.
				wxreq = JsonUtil.json2Entity(body.optString("weipay"),
						WXRequest.class);
				// This activity is passed as the dialog's click listener, so the Alipay and WeChat
				// buttons reach onClick below.
				getDialogs().showPayWayDialog(this, this);
			}
		}
	}

	@Override
	@OnClick({ R.id.idear_order_pay_button })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.idear_order_pay_button:
			String price = priceEt.getText().toString().trim();
			// The text must parse as an int greater than zero; for example "00" parses to 0 and is
			// rejected.
			if (price.length() == 0 || Integer.parseInt(price) == 0) {
				showToast("请输入大于0的金额");
				return;
			}
			doPay(price);
			getLodding().show();
			break;
		case R.id.l_d_pay_alipay_button:
			if (TextUtils.isEmpty(orderNum)) {
				showToast("支付宝支付暂不可使用，请选择其他支付方式");
				return;
			}
			// The order code fills three of the arguments, alongside the server price and the
			// notify URL.
			new AlipayManager(this).pay(orderNum, orderNum, this.price, orderNum,
					"http://203.0.113.1/hishare/payment2/notify_url.php",
					new AlipayManager.IOnPayedListener() {

						@Override
						public void onPayed(boolean isSuccess, int errorCode,
								String msg) {
							Intent intent = new Intent(IDearOrderActivity.this,
									PayResultActivity.class);
							// Type 3 matches the value onEvent checks; pay_status is always 1 and
							// only the error code varies.
							intent.putExtra("type", 3);
							intent.putExtra("pay_status", 1);
							intent.putExtra("code", errorCode);
							intent.putExtra("price",
									String.valueOf(IDearOrderActivity.this.price));
							startActivity(intent);
						}
					});
			break;
		case R.id.l_d_pay_wxpay_button:
			if (wxreq == null) {
				showToast("微信支付暂不可使用，请选择其他支付方式");
				return;
			}
			WXPayUtil wxp = new WXPayUtil(this, wxreq);
			if (!wxp.isSupport()) {
				showToast("您未安装微信或微信版本不支持支付功能");
				return;
			}
			wxp.startPay();
			break;
		default:
			break;
		}
	}

	/**
	 * These are set only by a successful server response and stay empty until then.
	 */
	private WXRequest wxreq;
	private String orderNum;
	private double price;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PayResultEvent event) {
		if (event != null && event.getType() == 3) {
			finish();
		}
	}

}
