/*
 * Middle level of the category tree, with the same fields as the top level; subs holds
 * GoodsListRightModel leaves.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class GoodsListMiddleModel {
	public String id;
	public String title;
	public int add_time;
	public String ord;
	public String status;
	public String pid;
	public List<GoodsListRightModel> subs = new ArrayList<GoodsListRightModel>();
}
