/*
 * Serializable advertisement entry with name, image, link, type and goods ids; TopModel keeps a
 * list of these.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;

public class AdModel  implements Serializable{
	public String name;
	public String path;
	public String img;
	public String url;
	public String type_id;
	public int goods_id;
	public String ad_id;
	public int type;
	public int id;
}
