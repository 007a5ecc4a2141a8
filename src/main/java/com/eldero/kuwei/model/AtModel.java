package com.eldero.kuwei.model;

/**
 * 能人匹配
 *
 */
public class AtModel {
	/**
	 * created_time is a long here, so the server must send a number, not a formatted date.
	 */
	public String head_img;//	图片
	public String nickname;//	昵称
	public long created_time;//	时间
	public String title;//	能人提到的标题
	public String content;//	能人提到的内容
	public String name;//	能人提到的圈子类型名称
	public String score;//	积分
}
