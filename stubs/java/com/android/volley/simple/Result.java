/*
 * Part of the com.android.volley.simple stand-in (see HttpHelper): a server reply, its code
 * (1000 success; 5 a network failure), its message and its data as JSON text, for the url asked.
 */
package com.android.volley.simple;

public class Result {
	private final String result;
	private final int rCode;
	private final String rMessage;
	private String url;

	/** time (the reply's) and fromCache are not kept: nothing reads them. */
	public Result(String result, int rCode, String rMessage, String url, long time, boolean fromCache) {
		this.result = result;
		this.rCode = rCode;
		this.rMessage = rMessage;
		this.url = url;
	}

	public String getResult() {
		return result;
	}

	public int getrCode() {
		return rCode;
	}

	public String getrMessage() {
		return rMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
