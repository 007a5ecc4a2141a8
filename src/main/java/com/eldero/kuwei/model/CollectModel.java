/*
 * Collected goods entry with price, score and image, plus the goods id gid beside its own id.
 */
package com.eldero.kuwei.model;

public class CollectModel {
	public String name;
	public String price;
	public String score;
	public String img;
	public int gid;
	public int id;
	public String trade_price;

}
