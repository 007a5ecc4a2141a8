package com.eldero.kuwei.model;

/**
 * Counts and point values are kept as strings.
 */
public class EvaluationZanModel {
	public String totalNum;//	总点赞数量
	public String limit;//点赞获得积分
	public String start;//免费抽奖点赞数
}
