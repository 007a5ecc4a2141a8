/*
 * Binds each StringMap record in the inherited list to an idear_item row: image, title, content,
 * end time, a ￥-prefixed total and a like checkbox. The checkbox reports clicks to the adapter's
 * shared listener. A missing key shows as the text "null".
 */
package com.eldero.bqc.adapter.idear;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.google.gson.internal.StringMap;

/**
 * 创意Adapter
 * 
 */
public class IDearAdapter extends SimpleBaseAdapter<StringMap<Object>> {

	public IDearAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.idear_item);
		ImageView icon = findViewById(convertView, R.id.idear_item_icon_imageview);
		TextView title = findViewById(convertView, R.id.idear_item_title_textview);
		TextView content = findViewById(convertView, R.id.idear_item_content_textview);
		TextView date = findViewById(convertView, R.id.idear_item_date_textview);
		TextView price = findViewById(convertView, R.id.idear_item_price_textview);
		CheckBox like = findViewById(convertView, R.id.idear_item_like_checkbox);
		
		StringMap<Object> jo = list.get(position);
		
		displayImage(0, String.valueOf(jo.get("img")), icon, R.drawable.imgbg);
		title.setText(String.valueOf(jo.get("title")));
		content.setText(String.valueOf(jo.get("content")));
		date.setText(String.valueOf(jo.get("endtime")));
		price.setText("￥" + jo.get("total"));
		like.setText(String.valueOf(jo.get("like_num")));
		// already_like is parsed through Double because Gson keeps JSON numbers as doubles, so 1.0
		// becomes 1. A missing key gives the string "null", on which parseDouble throws
		// NumberFormatException.
		int alreadyLike = (int) Double.parseDouble(String.valueOf(jo.get("already_like")));
		// An already-liked row is shown checked and disabled, so it can't be liked again from this
		// row.
		like.setChecked(1 == alreadyLike);
		like.setEnabled(1 != alreadyLike);
		like.setOnClickListener(listener);
		// The position tag is reset on every bind because a recycled view still holds the previous
		// row's tag. The shared listener needs it to find which record was clicked.
		like.setTag(position);
		
		return convertView;
	}

}
