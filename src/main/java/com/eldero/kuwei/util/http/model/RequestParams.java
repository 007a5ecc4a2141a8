package com.eldero.kuwei.util.http.model;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Form fields and files of a POST: url-encoded without files, multipart with them. */
public class RequestParams {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	public RequestParams(String key, Object value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		fields.put(key, value);
	}

	/** A missing file is skipped, so the rest of the request still goes out. */
	public void put(String key, File file) {
		if (file == null || !file.isFile()) {
			Log.w("RequestParams", "no file for " + key + ": " + file);
			return;
		}
		files.add(new Object[] { key, file });
	}

	HttpEntity getEntity(CustomMultipartEntity.ProgressListener listener)
			throws UnsupportedEncodingException {
		if (files.isEmpty()) {
			StringEntity entity = new StringEntity(toString(), "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			return entity;
		}
		if (listener == null) {
			listener = new CustomMultipartEntity.ProgressListener() {
				public void transferred(long num) {
				}
			};
		}
		CustomMultipartEntity entity = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				null, UTF8, listener);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			entity.addPart(e.getKey(), new StringBody(String.valueOf(e.getValue()), UTF8));
		}
		for (Object[] f : files) {
			entity.addPart((String) f[0], new FileBody((File) f[1]));
		}
		return entity;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		for (Object[] f : files) {
			sb.append(sb.length() > 0 ? "&" : "").append(f[0]).append("=FILE(").append(f[1]).append(')');
		}
		return sb.toString();
	}
}
