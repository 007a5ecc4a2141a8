/*
 * Shows a login prompt right away; confirming relaunches the app's own launch intent with
 * FLAG_ACTIVITY_CLEAR_TOP, and cancelling just closes the prompt.
 */
package com.eldero.kuwei.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldero.kuwei.KuWeiApplication;

public class LoginUtil {
	@SuppressWarnings("deprecation")
	public static void notLogin(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您还没有登录，是否现在登陆")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent i = context.getPackageManager()
								.getLaunchIntentForPackage(
										context.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The init flag is cleared before the relaunch so the restarted entry
						// activity starts from a not-initialised state.
						KuWeiApplication.getInstance().changehasInit(false);
						context.startActivity(i);
					}
				}).setNegativeButton("取消", null).show();
	}

}
