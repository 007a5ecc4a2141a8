/* Part of the xUtils 2 HttpUtils stand-in (see com.lidroid.xutils.HttpUtils): the request methods. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
