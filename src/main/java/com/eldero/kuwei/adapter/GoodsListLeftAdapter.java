/*
 * Subclasses pass their own row layout and text view id through the package-private constructor,
 * and override title to read their own model type. getView then inflates that layout and writes
 * title of the row's item into that text view.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.GoodsListLeftModel;

import java.util.List;

/** A column of the category popup: one row per category, showing its title (the top level here). */
public class GoodsListLeftAdapter extends BaseAdapter {
	/**
	 * Typed List<?> so subclasses can pass lists of their own models; title casts each item back.
	 */
	private final List<?> list;
	private final Context context;
	private final int layout, textId;

	public GoodsListLeftAdapter(List<GoodsListLeftModel> list, Context context) {
		this(list, context, R.layout.goodslist_left, R.id.goods_left_name);
	}

	GoodsListLeftAdapter(List<?> list, Context context, int layout, int textId) {
		this.list = list;
		this.context = context;
		this.layout = layout;
		this.textId = textId;
	}

	/** The title of a row's category. */
	protected String title(Object item) {
		return ((GoodsListLeftModel) item).title;
	}

	public int getCount() {
		// A null list counts as empty, so a column with no list yet shows no rows.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(title(list.get(position)));
		return convertView;
	}
}
