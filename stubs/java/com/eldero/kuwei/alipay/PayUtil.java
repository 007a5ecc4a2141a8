/*
 * Stand-in for the Alipay payment SDK hand-off: the Alipay service is not rebuilt here, so a
 * payment started through it never completes; the order stays unpaid.
 */
package com.eldero.kuwei.alipay;

import android.app.Activity;

import com.eldero.kuwei.util.ToastUtil;

public class PayUtil {

	private PayUtil() {
	}

	public static PayUtil createInstance(Activity act, String orderCode, String subject, double price, String notifyUrl) {
		return new PayUtil();
	}

	/** Answers unpaid. */
	public void pay() {
		ToastUtil.showShotToast("支付宝支付未完成");
	}
}
