/*
 * Billing stand-in for the hand-off to the Alipay SDK, which is not rebuilt: it takes no money and
 * answers every payment as not paid.
 */
package com.eldero.bqc.comment.pay.alipay;

import android.app.Activity;

public class AlipayManager {
	/** Alipay's code for a payment that did not go through. */
	private static final int NOT_PAID = 4000;

	/** How a payment ended: errorCode 9000 is paid. */
	public interface IOnPayedListener {
		void onPayed(boolean isSuccess, int errorCode, String msg);
	}

	public AlipayManager(Activity activity) {
	}

	/** Asks for price for the order; listener hears that it was not paid. */
	public void pay(String outTradeNo, String subject, double price, String body, String notifyUrl,
			IOnPayedListener listener) {
		listener.onPayed(false, NOT_PAID, "未支付");
	}
}
