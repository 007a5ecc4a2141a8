/*
 * Serializable circle master record that mixes user fields such as nickname and role_id with
 * circle counters; CircleDetailModel creates one by default.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;

public class MasterModel implements Serializable {
	public int id;
	public String name;
	public String head_img;
	public int role_id;
	public int circle_id;
	public String introduction;
	public String nickname;
	public int zuan_num;
	public String hot;
	public String user_num;
	public String subject_num;
	public String last_post_time;
	public String heat;
}
