package com.eldero.kuwei.model;

/**
 * 我的下一个用户
 *
 */
public class MyNextUserModel {

	/**
	 * id is an int, and user_type is a string code.
	 */
	public int id;//	用户ｉｄ	
	public String img;//	头像	
	public String nickname;
	public String user_type;//	个人ｖｉｐ  1 . 商家vip   2 合伙人vip ３.
}
