/*
 * Serializable post or subject entry with author, media, counters and activity fields. lists nests
 * further Post entries and starts empty, while goodList and good1 to good4 stay null until set.
 * end_time and signUp apply to activity posts, as their own comments note.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Post implements Serializable {
	public String radio;
	public List<Post> lists = new ArrayList<Post>();
	public long sub_created_time;
	public String liked;
	public int id;
	public int user_id;
	public int subject_id;
	public int role_id;
	public String circle_id;
	public int type;
	public int like_num;
	public String video;
	public String img;
	public String head_img;
	public String content;
	public String nickname;
	public String videourl;
	public String dev;
	public String top;
	public List<SubjectGood> goodList;
	public SubjectGood good1;
	public SubjectGood good2;
	public SubjectGood good3;
	public SubjectGood good4;
	public  String img_list;
	public  String filesize;
	public  String filetime;
	public long created_time;
	public int comment_num;
	public int share_num;
	public String is_activity;//是否是活动圈
	public  long end_time;//活动结束时间
	public  int signUp;//是否已报名0-未报名，1-已报名
	public String circle_name;
}
