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

	/** Whether text is only Chinese characters (a real name). */
	public static boolean isgbk(String text) {
		return text != null && text.matches("[\\u4e00-\\u9fa5]+");
	}

	/** Whether text has the form of an ID card number: 15 digits, or 17 and a digit or X. */
	public static boolean isIDNumber(String text) {
		return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
