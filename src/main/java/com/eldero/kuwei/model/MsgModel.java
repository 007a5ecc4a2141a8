/*
 * Message list entry holding only an id and a title.
 */
package com.eldero.kuwei.model;

public class MsgModel {
	public String id;
	public String title;
}
