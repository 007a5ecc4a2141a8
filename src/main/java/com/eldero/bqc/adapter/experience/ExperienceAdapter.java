/*
 * Row adapter for experience entries stored as string maps in the list source, showing a picture,
 * two text lines and a star rating image.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.eldero.bqc.util.LevelStar;
import com.google.gson.internal.StringMap;

public class ExperienceAdapter<T> extends SimpleBaseAdapter<StringMap<String>> {

	/**
	 * One LevelStar is kept for the adapter's life and reused for every row.
	 */
	private LevelStar starCach;

	public ExperienceAdapter(Context context) {
		super(context);
		this.starCach = new LevelStar();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.experience_item);
		ImageView pic = (ImageView) findViewById(convertView,
				R.id.exp_item_icon_imageview);
		ImageView stars = (ImageView) findViewById(convertView,
				R.id.exp_item_stars_imageview);
		TextView title = (TextView) findViewById(convertView,
				R.id.exp_item_title_textview);
		TextView she = (TextView) findViewById(convertView,
				R.id.exp_item_she_textview);
		StringMap<String> expMap = list.get(position);
		// The title view shows the content key and the second line shows the title key.
		title.setText(expMap.get("content"));
		she.setText(expMap.get("title"));
		displayImage(0, expMap.get("img"), pic, R.drawable.imgbg);
		// The level string is passed to LevelStar, which returns the drawable resource for the
		// stars.
		stars.setImageResource(starCach.getStarDrawable(expMap.get("level")));
		return convertView;
	}
}
