/*
 * Lets the user top up their balance. The typed amount is checked, then one of three pay buttons
 * picks Alipay, UnionPay or WeChat, and OrderManager.updatePaytype sends the amount and pay type
 * to the server. The fields money and payFlag are set in onClick before the request is sent.
 * updatePaytypehandler reads them back and turns the reply's data object into the matching payment
 * step.
 */
package com.eldero.kuwei.activity.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.wxapi.WXPayUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity{

	/**
	 * 充值金额
	 */
	private EditText edit;
	// 支付宝
	private final static int SEL_ZFB = 1;
	// 银联
	private final static int SEL_YL = 2;
	// 微信
	private final static int SEL_WX = 3;
	TopLifeManager manager;
	/**
	 * Amount rounded to cents in onClick; only the Alipay branch of the handler uses it.
	 */
	private double money;

	@Override
	protected void initView() {
		addContent(R.layout.rechargeactivity);
		setTitleText("充值");
		setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		
		edit = (EditText) findViewById(R.id.editText1);
		
		StringUtil.setPricePoint(edit);
	
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	/**
	 * 充值方式
	 */
	private int payFlag;

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * All three pay buttons share this handler, and the button id only picks the pay type after
	 * the amount has passed every check.
	 */
	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(edit.getText().toString())) {
			ToastUtil.showShotToast("请输入金额");
		} else {
			money = Double.valueOf(edit.getText().toString());
			
			/**
			 * 四舍五入 
			 */
			money=Math.round(money*100)/100.0;
			
			// The value is already rounded to cents here: 0.004 becomes 0.0 and fails the 0.01
			// check below, while 12.345 becomes Math.round(1234.5)/100.0 = 12.35.
			if (money < 0) {
				ToastUtil.showShotToast("请输入正数");
			} else if(money < 0.01){
				ToastUtil.showShotToast("金额不能小于0.01元");
			}else{
				// The pattern is tested on the raw text, not on money, so 12.345 is refused for
				// having three decimals even though it rounded cleanly; 12, 12.3 and 12.30 pass.
				Pattern p = Pattern.compile("^\\d+(\\.\\d{1,2})?$");
				Matcher m = p.matcher(edit.getText().toString());

				if (m.find()) {

					int id = v.getId();
					if (id == R.id.paybyzfb) {
						payFlag = SEL_ZFB;
					} else if (id == R.id.paybyyl) {
						payFlag = SEL_YL;
					} else if (id == R.id.paybywx) {
						payFlag = SEL_WX;
					}
					// The typed text, not the rounded money, is sent as the amount; payFlag stays
					// in the field so the response handler knows which payment path to take.
					OrderManager.getInstance().updatePaytype(this,
							UserInfo.getInstance().getId(), "",edit.getText().toString(), "", 0, 1, payFlag,
							1, updatePaytypehandler);
				} else {
					ToastUtil.showShotToast("金额格式不对！(最多输入两位小数)");
				}
			}
		}
	}

	JsonHttpResponseHandler updatePaytypehandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			OrderManager.getInstance().closeDialog();
			ResultModel result = manager.getResult(response);

			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("更新订单支付方式>>", response.toString());
			}

			try {
				// Each branch reads its own keys from the reply's data object; a missing key
				// throws, the catch below only prints the stack trace, and no payment starts.
				if (result.getResult()) {
					switch (payFlag) {
					case SEL_ZFB:
						String orderCode = response.getJSONObject("data")
								.get("orderCode").toString();
						String url = response.getJSONObject("data").get("url")
								.toString();

						// Alipay gets the server's order code and url together with the locally
						// rounded money.
						PayUtil.createInstance(RechargeActivity.this,
								orderCode, "充值", money,
								url).pay();
						break;
					case SEL_YL:
						Intent zfbIntent = new Intent(RechargeActivity.this,
								YinLianActivity.class);
						String path = response.getJSONObject("data").get("url")
								.toString();

						zfbIntent.putExtra("url", path);
						startActivity(zfbIntent);
						break;
					case SEL_WX:
						// The WeChat signature is read from the key sing2.
						String prepay_id = response.getJSONObject("data").get(
								"prepay_id").toString();
						String sign = response.getJSONObject("data")
								.get("sing2").toString();
						String nonce_str = response.getJSONObject("data")
								.get("nonce_str").toString();
						String timeStamp = response.getJSONObject("data").get(
								"timestamp").toString();

						WXPayUtil wx = new WXPayUtil(RechargeActivity.this,
								prepay_id, sign, nonce_str, timeStamp);
						wx.startPay();
						// Only the WeChat path closes this screen right after starting payment.
						finish();
						break;
					}

				} else {
					ToastUtil.showLongToast(result.msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		// All three failure overloads close the progress dialog, log the body and show the same
		// short toast.
		@Override
		public void onFailure(Throwable error, String content) {
			OrderManager.getInstance().closeDialog();
			Log.e("更新订单支付方式1", content);
			Toast.makeText(getApplicationContext(), "更新订单支付方式失败", 0).show();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
			Log.e("更新订单支付方式2", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "更新订单支付方式失败", 0).show();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {

			OrderManager.getInstance().closeDialog();
			Log.e("更新订单支付方式3", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "更新订单支付方式失败", 0).show();
		};

	};

}
