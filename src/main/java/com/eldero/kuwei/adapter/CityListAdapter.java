package com.eldero.kuwei.adapter;

import android.content.Context;

import com.eldero.kuwei.model.MyAddrModel;

import java.util.List;

/** The cities of a region picker (see ProAdapter). */
public class CityListAdapter extends ProAdapter {

	/**
	 * Layout and rows are ProAdapter's; only the list differs.
	 */
	public CityListAdapter(Context context, List<MyAddrModel> list) {
		super(context, list);
	}
}
