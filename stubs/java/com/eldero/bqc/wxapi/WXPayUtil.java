/*
 * Billing stand-in for the hand-off to WeChat Pay, which is not rebuilt: there is no WeChat app
 * here, so it supports no payment and takes no money.
 */
package com.eldero.bqc.wxapi;

import android.app.Activity;

public class WXPayUtil {

	public WXPayUtil(Activity activity, WXRequest request) {
	}

	/** Whether WeChat can pay here: it can't. */
	public boolean isSupport() {
		return false;
	}

	public void startPay() {
	}
}
