/*
 * Every row inflates myzfb_list once and is then reused. Its single text view shows the MyZfbModel
 * at that position.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.MyZfbModel;

import java.util.List;

/** The bound Alipay accounts as spinner rows: the account and its holder's name. */
public class ZfbListAdapter extends BaseAdapter {
	private final Context context;
	private final List<MyZfbModel> lists;

	public ZfbListAdapter(Context context, List<MyZfbModel> lists) {
		this.context = context;
		this.lists = lists;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myzfb_list, parent, false);
		}
		// An account "x" held by "y" shows as "x（y）", using full-width parentheses.
		MyZfbModel zfb = lists.get(position);
		((TextView) convertView.findViewById(R.id.tv_myzfb_name)).setText(zfb.alipay + "（" + zfb.user_name + "）");
		return convertView;
	}
}
