package com.eldero.kuwei.util.downpic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileUtil {

	/** Downloads url into dirPath (made if missing) on the calling thread; null on failure. */
	public static File downloadSoleFile(String url, String dirPath) {
		try {
			new File(dirPath).mkdirs();
			File file = new File(dirPath, getUrlName(url));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} finally {
				conn.disconnect();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The last path segment of url. */
	public static String getUrlName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
