/*
 * Flat circle record, all strings, that mixes the circle's own counters with fields of one
 * subject, such as subject_id, nickname, content and media.
 */
package com.eldero.kuwei.model;

public class CircleModel {
	public String circle_id;
	public String name;
	public String introduction;
	public String head_img;
	public String user_num;
	public String subject_num;
	public String img_list;
	public String subject_id;
	public String role_id;
	public String last_post_time;
	public String heat;
	public String type;
	public String nickname;
	public String created_time;
	public String radio;
	public String video;
	public String content;
}
