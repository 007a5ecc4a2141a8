package com.eldero.kuwei.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

	public static void startActivity(Activity from, Class<?> target) {
		startActivity(from, target, null, 0);
	}

	/** Starts target with the given extras and intent flags (0 for none). */
	public static void startActivity(Activity from, Class<?> target, Bundle extras, int flags) {
		Intent intent = new Intent(from, target);
		if (extras != null) {
			// The extras are copied onto the intent.
			intent.putExtras(extras);
		}
		// A flags value of 0 adds nothing.
		intent.addFlags(flags);
		from.startActivity(intent);
	}
}
