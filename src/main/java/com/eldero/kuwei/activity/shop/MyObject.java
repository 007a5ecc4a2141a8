/*
 * Posts a task to the given Handler that shows a payment-success toast and finishes the context,
 * which must be an Activity for the cast to hold.
 */
package com.eldero.kuwei.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.eldero.kuwei.util.ToastUtil;

public class MyObject {

	private Handler handler = null;
	private Context context;
	public MyObject(Context context,Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	public void init() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShotToast("支付成功");
				((Activity) context).finish();
			}
		});
	}
}
