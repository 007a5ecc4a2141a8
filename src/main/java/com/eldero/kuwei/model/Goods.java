/*
 * Serializable goods line for orders and carts, which convertJson fills from a JSONObject. The
 * same class also carries view state in zaosj, choose and changed. lists holds the chosen
 * OrderModel attributes and starts empty, while order can point at an Order. Many fields, such as
 * color, size and vip_price, are not read by convertJson and must be set elsewhere.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Goods implements Serializable {
	public static final long serialVersionUID = 95589199717501026L;
	public String name; 
	public String logistics_code;
	public int id;
	public int sum;
	public String price;
	public String imgPath;//用于显示的图片地址
	public String imgPathshow;//图片地址
	public String is_comment;
	public String pay_type;
	public int score;
	public String score_price;
	public String color;
	public String size;
	public String companname;
	public String company_id;
	public boolean zaosj;//用于勾选时装数据，并保存在arraylist内传回Activity
	public String status;//现金支付会有待评价和待收货
	public String rg_status;
	public String img;
	public String order_num;
	public String goods_id;
	public String goods_num;
	public String companyName;
	public String companyId;
	public boolean choose;
	public String is_re;
	public String vip_price;
	//订单属性一样
	public String goods_attr2;
	public boolean changed = false;
	
	public List<OrderModel> lists = new ArrayList<OrderModel>();
	public Order order;

	/**
	 * Copies each key that is present into a new Goods, reading ints with getInt and the rest with
	 * getString; absent keys leave defaults of null, 0 or false. If any read throws, for example
	 * getInt on a non-numeric value, the stack trace is printed and the partly filled object is
	 * still returned, so keys after the failing one stay unset.
	 */
	public static Goods convertJson(JSONObject object) {
		Goods goods = new Goods();
		try {
			if (object.has("name"))
				goods.name = object.getString("name");
			if (object.has("logistics_code"))
				goods.logistics_code = object.getString("logistics_code");
			if (object.has("id"))
				goods.id = object.getInt("id");
			// Read after "id", so goods_id wins when both are present: {"id":3,"goods_id":7} gives
			// id 7.
			if (object.has("goods_id"))
				goods.id = object.getInt("goods_id");
			// The goods_num key is stored in sum, not in the goods_num field.
			if (object.has("goods_num"))
				goods.sum = object.getInt("goods_num");
			if (object.has("price"))
				goods.price = object.getString("price");
			if (object.has("img"))
				goods.imgPath = object.getString("img");
			if (object.has("imgurl"))
				goods.imgPathshow = object.getString("imgurl");
			if (object.has("score"))
				goods.score = object.getInt("score");
			if (object.has("score_price"))
				goods.score_price = object.getString("score_price");
			// An empty is_comment string is skipped, leaving the field null.
			if (object.has("is_comment")){
				String  is_comment = object.getString("is_comment");
				if ( is_comment!=null  && !(is_comment.equals("")) ){
					goods. is_comment = is_comment;
				}
			}
			if (object.has("pay_type"))
				goods.pay_type = object.getString("pay_type");
			if (object.has("companname"))
				goods.companname = object.getString("companname");
			if (object.has("company_id"))
				goods.company_id = object.getString("company_id");

			if (object.has("status"))
				goods.status = object.getString("status");
			if (object.has("rg_status"))
				goods.rg_status = object.getString("rg_status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goods;
	}
	
}
