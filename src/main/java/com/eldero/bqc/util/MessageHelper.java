package com.eldero.bqc.util;

import com.eldero.kuwei.util.JsonUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** The request envelope every bqc call sends. */
public class MessageHelper {

	/** {"time", "system", "data": param} as JSON text; a null param sends no data. */
	public static String addHeader(JsonObject param) {
		try {
			// Gson's tree goes through its text into an org.json object, the type zuZhuang1 takes.
			return JsonUtil.zuZhuang1(null, param == null ? null : new JSONObject(param.toString()));
		} catch (JSONException e) {
			// Rethrown unchecked, so callers need no catch.
			throw new IllegalArgumentException(e);
		}
	}
}
