/*
 * Results row with the same string fields as the agent performance row, minus addtime.
 */
package com.eldero.kuwei.model;

/**
 * 我的业绩
 *
 */
public class MyResultsModel 
{
	public	String	user_id;
	public	String	order_code;
	public	String	price;
	public	String	nickname;
	public	String	daya;
	public	String	get_user_type;
}
