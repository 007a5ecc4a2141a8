/*
 * Row adapter for a club's member list that reads rows from the JSON array source. Each row shows
 * a rounded head picture, the nickname, a role label derived from the type field, and age, sex,
 * school and class with fixed labels in front.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.eldero.bqc.util.StringUtil;

import org.json.JSONObject;

public class ClubUsersAdapter extends SimpleBaseAdapter {

	public ClubUsersAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.club_users_item);
		ImageView headImg = findViewById(convertView,
				R.id.c_u_item_icon_imageview);
		TextView nameTextview = findViewById(convertView,
				R.id.c_u_item_name_textview);
		TextView permissionTextview = findViewById(convertView,
				R.id.c_u_item_limit_textview);
		TextView ageTextview = findViewById(convertView,
				R.id.c_u_item_age_textview);
		TextView sexTextview = findViewById(convertView,
				R.id.c_u_item_sex_textview);
		TextView schoolTextview = findViewById(convertView,
				R.id.c_u_item_school_textview);
		TextView classTextview = findViewById(convertView,
				R.id.c_u_item_class_textview);
		// Needs a JSON array source; the list source is not read here.
		JSONObject object = jsonArray.optJSONObject(position);
		displayImage(255, object.optString("head_img"), headImg,
				R.drawable.img_head);
		nameTextview.setText(object.optString("nickname"));
		permissionTextview.setText(this.getLimitString(object
				.optString("type")));
		ageTextview.setText("年龄  " + object.optString("age"));
		// StringUtil turns the raw sex value into its display text.
		sexTextview.setText("性别  "
				+ StringUtil.getSexString(object.optString("sex")));
		schoolTextview.setText("学校  " + object.optString("school"));
		classTextview.setText("班级  " + object.optString("class"));
		return convertView;
	}

	/**
	 * Maps the type codes 1, 2 and 3 to the member, administrator and club president labels; any
	 * other value, null included, gives two dashes.
	 */
	private String getLimitString(String s) {
		if ("1".equals(s)) {
			return "会员";
		} else if ("2".equals(s)) {
			return "管理员";
		} else if ("3".equals(s)) {
			return "社长";
		}
		return "--";
	}
}
