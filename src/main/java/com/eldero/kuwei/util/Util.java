package com.eldero.kuwei.util;

import android.content.Context;

public class Util {
	private static final String XML = "kuwei_setting";

	public static void writeXML(Context context, String key, String value) {
		context.getSharedPreferences(XML, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The stored value, or "" when there is none. */
	public static String readXML(Context context, String key) {
		return context.getSharedPreferences(XML, Context.MODE_PRIVATE).getString(key, "");
	}
}
