/*
 * The fields have getters but no setter or constructor, so shown code gives a Play its values only
 * through deserialization.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;
import java.util.Date;

/** A hot event as PlayAdapter shows it. */
public class Play implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private Date begin;
	private Date end;
	private String type;
	private int good;
	private String title;
	private String text;

	public String getName() {
		return name;
	}

	public Date getBegin() {
		return begin;
	}

	public Date getEnd() {
		return end;
	}

	public String getType() {
		return type;
	}

	public int getGood() {
		return good;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
