/*
 * A row is inflated once and then reused, with only its picture and caption replaced. The picture
 * goes through ImageHelper's second instance, with comment_def passed for both drawable arguments.
 * The caption is two lines, the name over the price.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.TuanGoodsListModel;
import com.eldero.kuwei.util.ImageHelper;

import java.util.List;

/** The group-buy strip's items: picture, name and price of each goods. */
public class HorizontalScrollViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<TuanGoodsListModel> list;

	public HorizontalScrollViewAdapter(Context context, List<TuanGoodsListModel> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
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
			// Inflating with parent and false sizes the row by the parent's layout params without
			// adding it; the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_index_gallery_item, parent, false);
		}
		// Caption example: name "Tea" and price "12" show "Tea" over "￥12".
		TuanGoodsListModel goods = list.get(position);
		ImageHelper.getInstance_2().displayImage(goods.img,
				(ImageView) convertView.findViewById(R.id.id_index_gallery_item_image), R.drawable.comment_def,
				R.drawable.comment_def);
		((TextView) convertView.findViewById(R.id.id_index_gallery_item_text)).setText(goods.name + "\n￥" + goods.price);
		return convertView;
	}
}
