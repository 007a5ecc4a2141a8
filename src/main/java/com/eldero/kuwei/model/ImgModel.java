/*
 * Image link record with small and large variants, plus id, size and type strings.
 */
package com.eldero.kuwei.model;

/**
 * 直接实体化的图片链接解析类
 *
 */
public class ImgModel {
	public String small;// 缩略图（用于广场显示）
	public String large;//原图 （用于帖子显示）
	public String id;
	public String img;
	public String width;
	public String height;
	public String type;
}
