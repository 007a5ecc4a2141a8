/*
 * Serializable comment on goods, with author fields and created_time as a long; PostDetModel and
 * GoodsDetailModel keep lists of these.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;

public class CommentModel implements Serializable{
	public String id;
	public String order_id;
	public String user_id;
	public String head_img;
	public String content;
	public long created_time;
	public String score;
	public String goods_id;
	public String nickname;
	public String delete;
}
