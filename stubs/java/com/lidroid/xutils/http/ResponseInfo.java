/* Part of the xUtils 2 HttpUtils stand-in (see com.lidroid.xutils.HttpUtils): a reply's body. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
