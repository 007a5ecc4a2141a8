/*
 * Row adapter for experience entries stored as string maps in the list source; each row shows the
 * map's img picture with the default picture as placeholder, plus its title and content text.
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

public class ExperienceListAdapter extends
		SimpleBaseAdapter<StringMap<String>> {

	public ExperienceListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.experience_list_item);
		ImageView image = (ImageView) findViewById(convertView,
				R.id.ex_list_item_icon_imageview);
		TextView title = (TextView) findViewById(convertView,
				R.id.ex_list_item_title_textview);
		TextView content = (TextView) findViewById(convertView,
				R.id.ex_list_item_content_textview);
		StringMap<String> object = list.get(position);
		// Round 0 makes the shared builder switch back to the plain displayer, so pictures here
		// are not rounded.
		displayImage(0, object.get("img"), image, R.drawable.imgbg);
		title.setText(object.get("title"));
		content.setText(object.get("content"));
		return convertView;
	}
}
