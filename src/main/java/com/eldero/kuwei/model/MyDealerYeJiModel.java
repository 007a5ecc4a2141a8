/*
 * Agent performance row with order code, price, time, user and get_user_type, all kept as strings.
 */
package com.eldero.kuwei.model;

/**
 * 代理--业绩列表
 *
 */
public class MyDealerYeJiModel
{
	public  String	order_code;	
	public  String	price;	
	public  String	addtime;	
	public  String	user_id;	
	public  String	nickname;	
	public  String	daya;	
	public  String	get_user_type;	
}
