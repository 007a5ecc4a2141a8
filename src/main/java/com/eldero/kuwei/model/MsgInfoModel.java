/*
 * Message detail with a title, content and a long created_time.
 */
package com.eldero.kuwei.model;

public class MsgInfoModel {
	public String title;
	public String content;
	public long created_time;
}
