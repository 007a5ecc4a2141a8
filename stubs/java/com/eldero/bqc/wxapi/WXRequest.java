/* Part of the WeChat Pay stand-in (see WXPayUtil): the pay request the server hands out, read by Gson. */
package com.eldero.bqc.wxapi;

public class WXRequest {
}
