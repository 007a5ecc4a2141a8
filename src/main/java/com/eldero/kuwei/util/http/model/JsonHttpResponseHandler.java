package com.eldero.kuwei.util.http.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

/** Parses the reply as JSON: an object or an array goes to its own callback. */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(JSONArray response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(int statusCode, JSONArray response) {
		onSuccess(response);
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
	}

	@Override
	protected void handleResponse(int statusCode, byte[] body) {
		String content = new String(body, java.nio.charset.Charset.forName("UTF-8"));
		Object json = null;
		try {
			json = new JSONTokener(content.trim()).nextValue();
		} catch (JSONException e) {
			json = null;
		}
		if (statusCode < 300) {
			if (json instanceof JSONObject) {
				onSuccess(statusCode, (JSONObject) json);
			} else if (json instanceof JSONArray) {
				onSuccess(statusCode, (JSONArray) json);
			} else {
				onFailure(new JSONException("Unexpected response: " + content), content);
			}
			return;
		}
		IOException e = new IOException("HTTP " + statusCode);
		if (json instanceof JSONObject) {
			onFailure(e, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			onFailure(e, (JSONArray) json);
		} else {
			onFailure(e, content);
		}
	}
}
