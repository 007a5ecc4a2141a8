/*
 * Channel list entry with name, introduction, image, deletion flag and ordering string.
 */
package com.eldero.kuwei.model;

public class MasterChannel {
	public String id;
	public String name;
	public String introduction;
	public String img;
	public String is_delete;
	public String order_num;
}
