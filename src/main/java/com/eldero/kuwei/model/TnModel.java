/*
 * Payment record with order code, price, creation time and tn, all strings.
 */
package com.eldero.kuwei.model;

public class TnModel {
	public String order_code;
	public String price;
	public String created_time;
	public String tn;
}
