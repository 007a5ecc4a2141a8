/*
 * Row adapter for club join requests that reads its rows from the JSON array source, so data must
 * be given with setResouce(JSONArray). Each row shows the applicant's rounded head picture and
 * profile fields, and passes its position to the shared click listener through the tags on its
 * refuse and agree buttons.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.eldero.bqc.util.StringUtil;

import org.json.JSONObject;

public class ClubApplyAdapter extends SimpleBaseAdapter {

	public ClubApplyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView,
				R.layout.club_apply_item);
		ImageView headImg = findViewById(convertView, R.id.c_a_item_head_imageview);
		TextView name = findViewById(convertView, R.id.c_a_item_name_textview);
		TextView age = findViewById(convertView, R.id.c_a_item_age_textview);
		TextView school = findViewById(convertView, R.id.c_a_item_school_textview);
		TextView sex = findViewById(convertView, R.id.c_a_item_sex_textview);
		TextView classes = findViewById(convertView, R.id.c_a_item_class_textview);
		TextView content = findViewById(convertView, R.id.c_a_item_content_textview);
		Button cancel = findViewById(convertView, R.id.c_a_item_refuse_button);
		Button sure = findViewById(convertView, R.id.c_a_item_agree_button);
		// optString returns an empty string for a missing key, so an absent field prints as blank
		// after its label.
		JSONObject object = jsonArray.optJSONObject(position);
		displayImage(255, object.optString("head_img"), headImg,
				R.drawable.img_head);
		name.setText(object.optString("nickname"));
		age.setText("年龄  " + object.optString("age"));
		school.setText("学校  " + object.optString("school"));
		sex.setText("性别  " + StringUtil.getSexString(object.optString("sex")));
		classes.setText("班级  " + object.optString("class"));
		content.setText(object.optString("remark"));
		cancel.setOnClickListener(listener);
		sure.setOnClickListener(listener);
		// Both buttons carry the same position; the listener has to tell them apart by the view
		// itself.
		cancel.setTag(position);
		sure.setTag(position);
		return convertView;
	}
}
