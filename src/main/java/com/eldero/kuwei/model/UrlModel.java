/*
 * Article-like record with title, cid, file path, author, content and addtime, all strings.
 */
package com.eldero.kuwei.model;

public class UrlModel {
	public String id;
	public String title;
	public String cid;
	public String filepath;
	public String author;
	public String content;
	public String addtime;
	public String jsc;//是否删除
	
}
