package com.eldero.kuwei.util;

import android.content.Context;

import com.eldero.kuwei.KuWeiApplication;

import java.math.BigInteger;
import java.security.MessageDigest;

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

	/** The cache file name of a picture: the MD5 of its url ("" for none). */
	public static String getImgFileName(String url) {
		if (url == null) {
			return "";
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The video folder, ending in "/". */
	public static String getMP4Dir() {
		return KuWeiApplication.getInstance().getMp4Path();
	}
}
