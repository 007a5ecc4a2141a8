package com.eldero.kuwei.model;

public class SubjectZanModel {
	/**
	 * Same shape as GoodsZanModel.
	 */
	public String	totalNum	;//点赞总数量
	public String	limit	;//获得积分
	public String	start	;//获得抽奖点赞数量
}
