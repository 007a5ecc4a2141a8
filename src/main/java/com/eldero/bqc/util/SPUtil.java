/*
 * Reads and writes single values in private SharedPreferences files chosen by name. Each call
 * reaches its file through the application instance, so it works only after the application's
 * onCreate has run.
 */
package com.eldero.bqc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldero.bqc.MyApplication;

/** Values kept in the app's named preference files. */
public class SPUtil {

	private static SharedPreferences sp(String file) {
		return MyApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String get(String file, String key, String defValue) {
		return sp(file).getString(key, defValue);
	}

	public static boolean get(String file, String key, boolean defValue) {
		return sp(file).getBoolean(key, defValue);
	}

	public static void put(String file, String key, String value) {
		// commit writes before it returns, so the value is stored when the call ends.
		sp(file).edit().putString(key, value).commit();
	}

	public static void put(String file, String key, boolean value) {
		sp(file).edit().putBoolean(key, value).commit();
	}

	public static void clear(String file) {
		sp(file).edit().clear().commit();
	}
}
