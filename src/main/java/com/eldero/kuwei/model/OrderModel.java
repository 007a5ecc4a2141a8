/*
 * One chosen attribute of an ordered goods line, all strings; Goods keeps a list of these.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;

public class OrderModel  implements Serializable{
	private static final long serialVersionUID = 5544571836074201628L;
	
	public String attr_label;
	public String attr_values;
	public String attr_id;
	public String goods_attr_id;
}
