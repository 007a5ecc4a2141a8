/*
 * VIP tier with level, score and price, all strings.
 */
package com.eldero.kuwei.model;

public class VipModel {
	public String vip_level;
	public String vip_score;
	public String vip_price;
}
