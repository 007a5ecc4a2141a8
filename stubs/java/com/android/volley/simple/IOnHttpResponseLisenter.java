/* Part of the com.android.volley.simple stand-in (see HttpHelper): who gets a request's Result. */
package com.android.volley.simple;

public interface IOnHttpResponseLisenter {
	void onHttpResp(Result result);
}
