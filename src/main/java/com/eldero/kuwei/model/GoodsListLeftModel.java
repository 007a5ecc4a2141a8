/*
 * Top level of a three-level category tree; sub holds GoodsListMiddleModel children and starts
 * empty.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class GoodsListLeftModel {
	public String id;
	public String title;
	public int add_time;
	public String ord;
	public String status;
	public String pid;
	public List<GoodsListMiddleModel> sub = new ArrayList<GoodsListMiddleModel>();
	
}
