/*
 * Goods list entry with an int id, name, image, price and introduction.
 */
package com.eldero.kuwei.model;

public class TuanGoodsListModel {
	public int id;
	public String name;
	public String img;
	public String price;
	public String introduction;
}
