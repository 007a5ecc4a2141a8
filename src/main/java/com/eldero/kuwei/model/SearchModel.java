package com.eldero.kuwei.model;

/**
 * price and score are strings.
 */
public class SearchModel {
	public String id;//	商品id
	public String name;//	商品名称
	public String introduction;//	描述
	public String price;//	价格
	public String score;//	与此商品对应积分价值
	public String img;//	图片
}
