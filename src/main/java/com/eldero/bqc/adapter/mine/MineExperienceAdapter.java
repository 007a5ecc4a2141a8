/*
 * Binds each StringMap record to a mine_experience_item row with title, content and a
 * payment-state tag. Status 0 shows unpaid in blue, 1 paid in gray and 2 refunded in blue; any
 * other value hides the tag.
 */
package com.eldero.bqc.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.google.gson.internal.StringMap;

/**
 * 我的体验Adapter
 * 
 */
public class MineExperienceAdapter extends SimpleBaseAdapter<StringMap<Object>> {

	public MineExperienceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.mine_experience_item);
		TextView title = findViewById(convertView, R.id.m_e_item_title_textview);
		TextView tag = findViewById(convertView, R.id.m_e_item_tag_textview);
		TextView content = findViewById(convertView, R.id.m_e_item_content_textview);
		
		StringMap<Object> jo = list.get(position);
		
		title.setText(String.valueOf(jo.get("title")));
		content.setText(String.valueOf(jo.get("content")));
		int status = -1;
		// The regex accepts exactly one digit character, so "0", "1" and "2" map to cases. Values
		// like "1.0", "12" or a missing key ("null") stay -1.
		if (String.valueOf(jo.get("status")).matches("^[0-9]$")) {
			status = Integer.parseInt(String.valueOf(jo.get("status")));
		}
		tag.setVisibility(View.VISIBLE);
		switch (status) {
		case 0:
			tag.setText("未付款");
			tag.setTextColor(context.getResources().getColor(R.color.theme_blue));
			break;
		case 1:
			tag.setText("已付款");
			tag.setTextColor(context.getResources().getColor(R.color.gray1));
			break;
		case 2:
			tag.setText("已退款");
			tag.setTextColor(context.getResources().getColor(R.color.theme_blue));
			break;
		default:
			// INVISIBLE rather than GONE keeps the tag's space, so rows with and without a state
			// line up the same way.
			tag.setVisibility(View.INVISIBLE);
			break;
		}
		
		return convertView;
	}

}
