/*
 * Groups a circle page's permissions, master record and post details; each member is created up
 * front, so none is null on a new instance.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailModel {

	public PermissionModel permissionModel = new PermissionModel();
	public MasterModel masterModel = new MasterModel();
	public List<PostDetModel> lists = new ArrayList<PostDetModel>();
}
