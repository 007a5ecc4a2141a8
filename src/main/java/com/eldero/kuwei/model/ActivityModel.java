/*
 * Holds one activity post with its counters and media fields, all kept as strings. It also holds a
 * list of Post entries that starts empty, so callers can add to it without a null check.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel {
	public List<Post> lists = new ArrayList<Post>();
	public String subject_id;
	public String comment_num;
	public String share_num;
	public String video;
	public String dev;
	public String type;
	public String head_img;
	public String filetime;
	public String filesize;
	public String img_list;
	public String content;
	public String nickname;
	public String top;
	public String liked;
	public String created_time;
	public String radio;
	public String like_num;
	public String is_activity;
	public String end_time;
	public String signUp;
}
