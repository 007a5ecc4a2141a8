package com.eldero.bqc.util;

import com.google.gson.Gson;

/** JSON text to objects, through Gson. */
public class JsonUtil {
	private static final Gson gson = new Gson();

	/** The object json describes, or null when it is empty or of another shape. */
	public static <T> T json2Entity(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
