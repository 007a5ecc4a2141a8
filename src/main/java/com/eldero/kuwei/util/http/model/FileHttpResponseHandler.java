package com.eldero.kuwei.util.http.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Streams a reply's body into fileName in filePath: onSuccess(byte[]) says it started, onProgress
 * follows the bytes written (its last call has progress equal to the total), onFailure says it
 * could not be saved. setInterrupt(true) stops it.
 */
public class FileHttpResponseHandler extends AsyncHttpResponseHandler {
	private final File file;
	private volatile boolean interrupt;

	public FileHttpResponseHandler(String filePath, String fileName) {
		file = new File(filePath, fileName);
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	public void onSuccess(byte[] fileData) {
	}

	public void onProgress(long totalLength, long progress, long deltLength) {
	}

	@Override
	protected void sendResponseMessage(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() >= 300) {
			super.sendResponseMessage(conn);
			return;
		}
		post(new Runnable() {
			public void run() {
				onSuccess(new byte[0]);
			}
		});
		long length = conn.getContentLength();
		file.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		long done = 0;
		int n = 0;
		try {
			byte[] buf = new byte[8192];
			while ((n = in.read(buf)) != -1) {
				if (interrupt) {
					throw new IOException("interrupted");
				}
				out.write(buf, 0, n);
				done += n;
				if (length > 0) {
					progress(length, done, n);
				}
			}
		} finally {
			out.close();
			in.close();
		}
		if (length <= 0) {
			progress(done, done, n);
		}
	}

	private void progress(final long total, final long done, final long delta) {
		post(new Runnable() {
			public void run() {
				onProgress(total, done, delta);
			}
		});
	}
}
