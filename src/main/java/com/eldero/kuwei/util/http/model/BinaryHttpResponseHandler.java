package com.eldero.kuwei.util.http.model;

import java.io.IOException;

/** Receives a reply's body as bytes, whatever its content type (the uploads' replies). */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error, byte[] binaryData) {
		onFailure(error);
	}

	@Override
	protected void handleResponse(int statusCode, byte[] body) {
		if (statusCode < 300) {
			onSuccess(body);
		} else {
			onFailure(new IOException("HTTP " + statusCode), body);
		}
	}

	@Override
	protected void handleFailure(Throwable error) {
		onFailure(error, new byte[0]);
	}
}
