/*
 * Leaf level of the category tree, with no child list.
 */
package com.eldero.kuwei.model;

public class GoodsListRightModel {
	public String id;
	public String title;
	public int add_time;
	public String ord;
	public String status;
	public String pid;
}
