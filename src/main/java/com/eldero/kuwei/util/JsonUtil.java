/*
 * Wraps a JSON message in an envelope holding the current time in seconds, the Android release
 * string and the message under "data". zuZhuang returns that envelope as a "data" request
 * parameter and zuZhuang1 returns it as a plain string; both log it and return null if a
 * JSONException occurs.
 */
package com.eldero.kuwei.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.eldero.kuwei.util.http.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static RequestParams zuZhuang(Context context, JSONObject msg) {
		JSONObject object = new JSONObject();

		try {
			// Milliseconds divided by 1000 with integer truncation, e.g. 1700000000999 becomes
			// 1700000000.
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Build.VERSION.RELEASE);
			object.put("data", msg);

			Log.i("zhi", object.toString());
			return new RequestParams("data", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static String zuZhuang1(Context context, JSONObject msg) {
		JSONObject object = new JSONObject();

		try {
			object.put("time", System.currentTimeMillis() / 1000);
			object.put("system", Build.VERSION.RELEASE);
			object.put("data", msg);
			// jo nests the envelope one level deeper only for the log line; the method returns the
			// unwrapped envelope.
			JSONObject jo = new JSONObject();
			jo.put("data", object);
			Log.i("zhi", jo.toString());

			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
}
