package com.eldero.kuwei.util.http.model;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Multipart entity whose writeTo reports bytes written to a ProgressListener and can be stopped
 * through the interrupt flag.
 */
public class CustomMultipartEntity extends MultipartEntity {
	protected boolean 	interrupt = false;
	private CountingOutputStream		countingOutputStream;
	private   final ProgressListener	listener;

	public CustomMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void addPart(final FormBodyPart bodyPart) {
		super.addPart(bodyPart);
	}

	@Override
	public void addPart(final String name, final ContentBody contentBody) {
		super.addPart(name, contentBody);
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A fresh counting stream per write, so each send starts counting from zero.
		countingOutputStream = new CountingOutputStream(outstream, listener);
		try {
			super.writeTo(countingOutputStream);
		 } catch(FileNotFoundException e) {
			Log.e("---------------------", "文件读取失败！！！");
			throw e;
		 }
	}

	public boolean isInterrupt() {
		return interrupt;
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	// 监听
	public class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener	listener;
		/**
		 * Running total of bytes written through this stream.
		 */
		private volatile long			transferred;
		//自上次回调以来写入的字节数
		private long count; 

		/*
		 * The FilterOutputStream class is a wrapper class which is used to hold
		 * the other output streams. It basically sits on top of an existing
		 * output stream to provide some additional functionality. It extends-
		 * OutputStream class
		 */
		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener 	= listener;
			this.transferred = 0;
			this.count = 0;
		}

		/*
		 * Overrides the write() method of FilterStream class. It writes n bytes
		 * of specified bytes to the output stream. For this note the number of
		 * bytes written to output stream and send it to listener (it is used to
		 * update UI as needed).
		 */
		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException {
			super.write(b, off, len);
			this.transferred += len;
			this.count += len;
			// The listener fires only after at least 8192 new bytes, so trailing writes under that
			// amount are never reported.
			if(count >= 8192) {
				count = 0;
				this.listener.transferred(this.transferred);
			}
			// Checked after the bytes are written, so setting interrupt stops the upload at the
			// next write, not mid-write.
			if (interrupt)throw new IOException("upload file stoped!");
		}
	}

	public interface ProgressListener {
		public void transferred(long num);
	}

}
