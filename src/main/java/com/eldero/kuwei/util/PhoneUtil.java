package com.eldero.kuwei.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtil {

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** Asks to confirm, then opens the dialer with number; may be called off the main thread. */
	public static void call(final Context context, final String number, final String message) {
		Runnable show = new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
							}
						}).setNegativeButton("取消", null).show();
			}
		};
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(show);
		} else {
			show.run();
		}
	}
}
