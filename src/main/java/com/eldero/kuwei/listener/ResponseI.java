/*
 * Success and failure callbacks for a JSON response, with two integer message codes, 0 and 1.
 */
package com.eldero.kuwei.listener;

import org.json.JSONObject;

public interface ResponseI {
	public final static int MSG_SUCCESS = 0;
	public final static int MSG_FAILURE = 1;
	
	public void OnSuccess(JSONObject jsonObject);

	public void onFailure();
}
