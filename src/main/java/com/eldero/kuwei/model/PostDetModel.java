/*
 * Post detail record with author, counters and media; lists holds its CommentModel comments and
 * starts empty. like_num is an int and created_time a long, while the other counters are strings.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class PostDetModel {
	public String head_img;
	public String nickname;
	public String type;
	public String liked;
	public String content;
	public String top;
	public String share_num;
	public int like_num;
	public String comment_num;
	public String img_list;
	public String video;
	public String radio;
	public String subject_id;
	public long created_time;
	public String dev;
	public List<CommentModel> lists = new ArrayList<CommentModel>();

}
