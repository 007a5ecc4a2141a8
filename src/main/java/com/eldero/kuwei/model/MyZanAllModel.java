/*
 * Collects three like summaries in lists that start empty: subject likes, goods likes and
 * evaluation likes, each entry holding totalNum, limit and start.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class MyZanAllModel {
	public List<SubjectZanModel> subjectzan = new ArrayList<SubjectZanModel>();//主题点赞获得信息
	public List<GoodsZanModel> goodszan = new ArrayList<GoodsZanModel>();//点赞（按钮点赞）获得信息（福利买手）
	public List<EvaluationZanModel> evaluationzan = new ArrayList<EvaluationZanModel>();//点赞（优质评论）获得信息（问道回答）
}
