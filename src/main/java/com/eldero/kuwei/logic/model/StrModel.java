package com.eldero.kuwei.logic.model;

/**
 * 标题:分类model类
 * 
 */
public class StrModel {

	// 分类名称
	public String name;

}
