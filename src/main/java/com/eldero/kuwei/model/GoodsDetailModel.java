/*
 * Serializable goods detail page with product and pricing fields. It holds three lists that start
 * empty: comments, related goods as nested GoodsDetailModel entries, and AttrModel attributes to
 * choose from.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailModel implements Serializable{
	
	private static final long serialVersionUID = -1389842755217769539L;
	public String id;
	public String pid;
	public String name;
	public String img;
	public String price;
	public String status;
	public String cost_price;
	/**
	 * Has no initial value, so it stays null until assigned, unlike the lists below.
	 */
	public String[] imgPaths;
	public String imgurl;

	public String real_price;
	public int num;
	public String user_id;
	public String introduction;
	public String introduction_url;
	public String trade_price;
	public String collection;
	public String like_num;
	public String comment_num;
	public String avg_score;
	public String liked;
	public int score;
	public int sales_num;
	public String goods_package_id;
	public String introduction_link;
	public String rank_order;
	public String top_life_order;
	public String issue;
	public List<CommentModel> comList = new ArrayList<CommentModel>();
	public List<GoodsDetailModel> goodsList = new ArrayList<GoodsDetailModel>();
	public List<AttrModel> attList = new ArrayList<AttrModel>();
}
