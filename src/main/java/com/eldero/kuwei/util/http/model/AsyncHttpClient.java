package com.eldero.kuwei.util.http.model;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Sends POST requests on worker threads; the handler gets the outcome on its own thread. */
public class AsyncHttpClient {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<Context, List<Future<?>>> requestMap = new WeakHashMap<Context, List<Future<?>>>();
	private final Map<AsyncHttpResponseHandler, Future<?>> handlerMap = new WeakHashMap<AsyncHttpResponseHandler, Future<?>>();

	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpEntity entity = null;
		try {
			entity = params == null ? null : params.getEntity(responseHandler.getListener());
		} catch (IOException e) {
			responseHandler.sendFailure(e);
			return;
		}
		post(context, url, entity, null, responseHandler);
	}

	public void post(Context context, final String url, final HttpEntity entity,
			final String contentType, final AsyncHttpResponseHandler responseHandler) {
		Future<?> request = pool.submit(new Runnable() {
			public void run() {
				responseHandler.sendStart();
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					} else if (entity != null && entity.getContentType() != null) {
						conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					}
					OutputStream out = conn.getOutputStream();
					if (entity != null) {
						entity.writeTo(out);
					}
					out.close();
					responseHandler.sendResponseMessage(conn);
				} catch (Exception e) {
					responseHandler.sendFailure(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					responseHandler.sendFinish();
				}
			}
		});
		synchronized (this) {
			List<Future<?>> list = requestMap.get(context);
			if (list == null) {
				list = new ArrayList<Future<?>>();
				requestMap.put(context, list);
			}
			list.add(request);
			handlerMap.put(responseHandler, request);
		}
	}

	/** Cancels every request made with this context. */
	public synchronized void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<Future<?>> list = requestMap.remove(context);
		if (list != null) {
			for (Future<?> f : list) {
				f.cancel(mayInterruptIfRunning);
			}
		}
	}

	/** Cancels the one request whose outcome goes to responseHandler. */
	public synchronized void removeRequest(Context context, boolean mayInterruptIfRunning,
			AsyncHttpResponseHandler responseHandler) {
		Future<?> f = handlerMap.remove(responseHandler);
		if (f != null) {
			f.cancel(mayInterruptIfRunning);
			List<Future<?>> list = requestMap.get(context);
			if (list != null) {
				list.remove(f);
			}
		}
	}
}
