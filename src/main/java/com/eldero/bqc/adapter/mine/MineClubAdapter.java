/*
 * Binds each StringMap record to a mine_club_item row: club image, title, leader nickname, labeled
 * heat and member counts. It also shows the same review-state tag as the activity list, where 0 is
 * pending, 1 rejected, 2 approved and anything else hides the tag.
 */
package com.eldero.bqc.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.google.gson.internal.StringMap;

/**
 * 我的社团Adapter
 * 
 */
public class MineClubAdapter extends SimpleBaseAdapter<StringMap<Object>> {

	public MineClubAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.mine_club_item);
		ImageView icon = findViewById(convertView, R.id.m_c_item_icon_imageview);
		TextView club = findViewById(convertView, R.id.m_c_item_club_textview);
		TextView tag = findViewById(convertView, R.id.m_c_item_tag_textview);
		TextView leader = findViewById(convertView, R.id.m_c_item_leader_textview);
		TextView hot = findViewById(convertView, R.id.m_c_item_hot_textview);
		TextView member = findViewById(convertView, R.id.m_c_item_num_textview);
		
		StringMap<Object> jo = list.get(position);
		
		displayImage(0, String.valueOf(jo.get("img")), icon, R.drawable.imgbg);
		club.setText(String.valueOf(jo.get("title")));
		leader.setText(String.valueOf(jo.get("nickname")));
		// level and num are concatenated as raw objects. If Gson parsed them as numbers they are
		// Doubles, so 3 shows as "热度  3.0"; a missing key shows "null".
		hot.setText("热度  " + jo.get("level"));
		member.setText("成员  " + jo.get("num"));
		int status = -1;
		// Only a single-digit string like "1" passes the regex. A number read as "1.0", a
		// multi-digit value or "null" keeps status at -1, which hides the tag.
		if (String.valueOf(jo.get("status")).matches("^[0-9]$")) {
			status = Integer.parseInt(String.valueOf(jo.get("status")));
		}
		// The tag is made visible again first because a reused view may have been hidden by the
		// default branch on an earlier row.
		tag.setVisibility(View.VISIBLE);
		switch (status) {
		case 0:
			tag.setText("待审核");
			tag.setTextColor(context.getResources().getColor(R.color.theme_blue));
			break;
		case 1:
			tag.setText("未通过");
			tag.setTextColor(context.getResources().getColor(R.color.gray1));
			break;
		case 2:
			tag.setText("已通过");
			tag.setTextColor(context.getResources().getColor(R.color.theme_blue));
			break;
		default:
			tag.setVisibility(View.INVISIBLE);
			break;
		}
		
		return convertView;
	}

}
