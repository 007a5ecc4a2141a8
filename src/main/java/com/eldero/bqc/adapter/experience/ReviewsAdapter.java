/*
 * Row adapter for comments stored as string maps in the list source, showing the commenter's head
 * picture, nickname, creation time and comment text.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.google.gson.internal.StringMap;

public class ReviewsAdapter extends SimpleBaseAdapter<StringMap<String>> {

	public ReviewsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their cached child views, so only new rows pay for the lookups.
		convertView = getItemView(convertView, R.layout.reviews_item);
		ImageView headImg = findViewById(convertView,
				R.id.reviews_item_head_imageview);
		TextView name = (TextView) findViewById(convertView,
				R.id.reviews_item_name_textview);
		TextView time = (TextView) findViewById(convertView,
				R.id.reviews_item_time_textview);
		TextView content = (TextView) findViewById(convertView,
				R.id.reviews_item_content_textview);
		StringMap<String> object = list.get(position);
		// Radius 255 selects the rounded displayer, and the head placeholder also covers loading,
		// failure and an empty URL.
		displayImage(255, object.get("head_img"), headImg, R.drawable.img_head);
		name.setText(object.get("nickname"));
		time.setText(object.get("created_time"));
		content.setText(object.get("content"));
		return convertView;
	}
}
