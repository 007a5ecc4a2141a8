/*
 * Region node; parent_id links each region to the id of its parent region.
 */
package com.eldero.kuwei.model;

/**
 * 地区--实体类
 * 
 *
 */
public class MyAddrModel {
	public String id;
	public String parent_id;
	public String region_name;
}
