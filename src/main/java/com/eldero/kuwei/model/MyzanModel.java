package com.eldero.kuwei.model;

/**
 * last_post_time is a long, but created_time stays a string.
 */
public class MyzanModel {
	public String is_delete;//	0正常  1删除
	public String user_id;//	用户id
	public String nickname;	//昵称
	public String head_img;	//头像
	public String type;//	类型	4
	public String id;//	主题id
	public long last_post_time;	// 更新时间
	public String title;//	主题标题
	public String content;//	描述
	public String img_list;		//图片列表
	public String video;//	视频
	public String dev;//	推荐
	public String	top;
	public String share_num;//	分享数量
	public String	like_num;
	public String comment_num;//	评论数量
	public String circle_id;//	圈子id
	public String	is_img_comment;
	public String created_time;//	时间
	public String	rank_order;//	排序
	public String  radio;//	对讲音
	
}
