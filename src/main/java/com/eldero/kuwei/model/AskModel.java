package com.eldero.kuwei.model;

/**
 * Question record. Its status is an int, unlike MyCAModel, which keeps status as a string.
 */
public class AskModel {

	public String user_id;//	用户ID
	public String id;//	文章ID	12
	public String tittle;//	问题标题
	public String content;//	问题描述
	public String score;//	悬赏积分
	public String vedio;//	语音地址	/data/upload/liao_audio/aa975e7f5b3bfaf3dfad66fd10cfb898.mp3
	public String img_list;//	图片列表
	public String radio;//	录音时间	3.000000
	public String created_time;//	提问时间
	public String price;//	价格
	public String order_code;//	订单号
	public String paytype;//	支付类型	wxpay
	public String finger_user_id;//	定海击指
	public int status;//	状态 
}
