package com.eldero.kuwei.model;

/**
 *总收益列表 
 *
 */
public class MyDealerListModel {

	/**
	 * Every field is a string, including the ids and the amounts.
	 */
	public String form_user;//	用户id	3062
	public String nickname;//	昵称
	public String price;//	收入
	public String daya;//	下级代理人数
	public String form_user_type;//	用户身份	2
	public String user_pid;//	父级ｉｄ	
}
