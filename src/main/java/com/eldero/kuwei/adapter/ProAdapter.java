/*
 * Every row inflates mypro_list and shows the region_name of the MyAddrModel at its position. A
 * recycled row is reused with only its text replaced.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.MyAddrModel;

import java.util.List;

/** A region picker's rows (provinces here; cities and areas in the subclasses): region names. */
public class ProAdapter extends BaseAdapter {
	private final Context context;
	private final List<MyAddrModel> list;

	public ProAdapter(Context context, List<MyAddrModel> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// The list must not be null, since its size is read directly.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mypro_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_mypro_name)).setText(list.get(position).region_name);
		return convertView;
	}
}
