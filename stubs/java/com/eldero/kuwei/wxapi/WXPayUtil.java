/*
 * Stand-in for the WeChat Pay SDK hand-off: the WeChat service is not rebuilt here, so a payment
 * started through it never completes; the order stays unpaid.
 */
package com.eldero.kuwei.wxapi;

import android.app.Activity;

import com.eldero.kuwei.util.ToastUtil;

public class WXPayUtil {

	public WXPayUtil(Activity act, String prepayId, String sign, String nonceStr, String timestamp) {
	}

	/** Answers unpaid. */
	public void startPay() {
		ToastUtil.showShotToast("微信支付未完成");
	}
}
