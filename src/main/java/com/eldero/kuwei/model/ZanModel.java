/*
 * Broad feed record that merges subject, circle, channel and goods fields into one shape. lists
 * nests Post entries and starts empty, while goodList stays null until set. typeFlag and
 * sub_created_time carry the borrowed meanings noted on their own lines. like_num is a string
 * here, though comment_num and share_num are ints.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class ZanModel {
	public int	type	;//提到的类型
	public String	name	;//话题名称
	public long	created_time	;//	时间戳
	public String	img	;//		图片地址
	public String	heat	;//	管理员kuwei
	public String	price	;//		商家价格
	public String channel_id;
	public String	id	;
	public String	s_title	;//圈子主题标题
	public String	content	;//  编辑个人回复内容
	public String	content2	;//精选回复内容
	public String introduction_url;
	public String	backgroundimg	;
	public String	title	;//暗号及点赞
	public List<SubjectGood> goodList;//'今看即买'里的商品
	public List<Post> lists = new ArrayList<Post>();
	public  long	end_time	;//	//精选截止时间
	public String liked;//是否已点赞
	public int role_id;
	public String	 circle_id;
	public int subject_id;
	public String circle_name;
	public int	 user_id;
	public int	 signUp;
	public String head_img;
	public String nickname;
	public String video;
	public String img_list;
	public String radio;
	public int typeFlag;//借用此字段两个意思 1为楼主推荐内容，10为能人推荐内容
	public long sub_created_time;//借用此属性为话题帖子时间
	public String	 top;//是否置顶 【0不置顶		1置顶	】
	public int comment_num;
	public int share_num;
	public String like_num;//赞
	public String dev;
	public String is_activity;
	public String filesize;
	public String filetime;
}
