/*
 * Stand-in for com.android.volley.simple, the app's wrapper over volley that no volley release
 * holds. It hands on to volley 1.0.19: posts the request envelope as form field "data" through a
 * RequestQueue on HurlStack (HttpURLConnection, so Java's proxy setting holds) and reads the
 * server's {"code","msg","time","data"} reply into a Result, delivered on the main thread. Replies
 * are never kept, so useCache changes nothing.
 */
package com.android.volley.simple;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
	/** The code of a reply that could not be had or read. */
	private static final int NETWORK_FAILED = 5;
	private static HttpHelper instance;
	private final Context context;
	private final RequestQueue queue;

	private HttpHelper(Context context) {
		this.context = context;
		queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		queue.start();
	}

	/** The one helper of the running application. */
	public static synchronized HttpHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.queue.stop();
			}
			instance = new HttpHelper(app);
		}
		return instance;
	}

	/** Posts body as form field "data" to url; listener gets the Result on the main thread. */
	public Request<String> doPost(final String url, final String body, final IOnHttpResponseLisenter listener,
			boolean useCache) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			public void onResponse(String response) {
				Result result = analyze(Response.success(response, null));
				result.setUrl(url);
				listener.onHttpResp(result);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				listener.onHttpResp(new Result(null, NETWORK_FAILED, "网络连接失败", url, 0, false));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", body);
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
			}
		};
		return queue.add(request);
	}

	/** The Result of a reply's text; its url is the caller's to set. */
	public Result analyze(Response<String> response) {
		try {
			JSONObject reply = new JSONObject(response.result);
			Object data = reply.opt("data");
			return new Result(data == null ? null : data.toString(), reply.optInt("code"), reply.optString("msg"),
					null, reply.optLong("time"), false);
		} catch (JSONException e) {
			return new Result(null, NETWORK_FAILED, "数据解析失败", null, 0, false);
		}
	}
}
