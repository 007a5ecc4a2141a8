package com.eldero.kuwei.model;

/**
 * 我的支付信息
 *
 */
public class MyZfbModel {
	
	/**
	 * Every field is a string, including created_time.
	 */
	public String user_id;// 用户id
	public String id;
	public String user_name;//支付宝姓名
	public String alipay;//支付宝帐号
	public String created_time;//添加时间
	public String is_delete;
}
