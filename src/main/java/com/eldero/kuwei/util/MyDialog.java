package com.eldero.kuwei.util;

import android.app.AlertDialog;
import android.content.Context;

import com.eldero.kuwei.listener.DialogInterface;

/** A confirm / cancel question; the answer goes to the listener. */
public class MyDialog {
	private final AlertDialog dialog;

	public MyDialog(Context context, String title, String message, final DialogInterface listener) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface d, int which) {
						listener.confirm();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface d, int which) {
						listener.cancle();
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
