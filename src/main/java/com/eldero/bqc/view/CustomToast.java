package com.eldero.bqc.view;

import android.content.Context;
import android.widget.Toast;

/** The short toast of the bqc screens. */
public class CustomToast {

	public static Toast getToast(Context context, String text) {
		// A new toast on each call; the caller shows it.
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
