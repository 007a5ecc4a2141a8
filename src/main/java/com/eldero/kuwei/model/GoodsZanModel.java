/*
 * Three string counters for goods likes: totalNum, limit and start.
 */
package com.eldero.kuwei.model;

public class GoodsZanModel {
	public String totalNum;
	public String limit;
	public String start;

}
