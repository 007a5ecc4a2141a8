package com.eldero.bqc.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** JSON text to objects, through Gson. */
public class JsonUtil {
	private static final Gson gson = new Gson();

	/** The object json describes, or null when it is empty or of another shape. */
	public static <T> T json2Entity(String json, Class<T> cls) {
		return json2Entity(json, TypeToken.get(cls));
	}

	/** The object of the generic type token json describes, or null. */
	public static <T> T json2Entity(String json, TypeToken<T> token) {
		try {
			// Gson gives null for empty or null text as well.
			return gson.fromJson(json, token.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The strings of a JSON array, or null. */
	@SuppressWarnings("unchecked")
	public static List<String> json2List(String json) {
		// A raw List: each element is whatever Gson makes of its JSON value, so a number comes
		// back as a Double, not a String.
		return json2Entity(json, List.class);
	}
}
