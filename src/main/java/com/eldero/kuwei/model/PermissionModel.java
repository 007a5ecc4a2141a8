/*
 * Serializable set of boolean flags for actions allowed in a circle, each false on a new instance
 * until set; CircleDetailModel creates one by default.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;

public class PermissionModel implements Serializable {
	public boolean delete_subject;
	public boolean delete_subject_commnet;
	public boolean add_subject_top;
	public boolean minus_subject_top;
	public boolean subject_queit;
	public boolean subject_kick;
	public boolean like_subject;
	public boolean add_subject;
	public boolean add_circle_top;
	public boolean add_subject_comment;
}
