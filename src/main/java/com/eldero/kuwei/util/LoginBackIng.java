/*
 * Builds, but does not show, a two-button dialog telling a guest to log in; the caller shows it
 * through the public dialog field. Confirming dismisses the dialog and calls saftyExit on the
 * application.
 */
package com.eldero.kuwei.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eldero.kuwei.KuWeiApplication;

/**
 * 未登录时提示登录的对话框
 * 
 */
public class LoginBackIng {
	AlertDialog.Builder builder;
	public AlertDialog dialog;

	@SuppressWarnings("deprecation")
	public LoginBackIng(Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("您还没有登录，是否现在登陆");

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Reads the dialog field assigned at the end of the constructor, which is set by
				// the time a button can be clicked.
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
				KuWeiApplication.getInstance().saftyExit();

			}
		});
		// Replaces the title set earlier, so this is the title the dialog shows.
		builder.setTitle("游客请登录");
		dialog = builder.create();
	}
}
