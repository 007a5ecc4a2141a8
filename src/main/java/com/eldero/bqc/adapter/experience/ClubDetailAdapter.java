/*
 * Row adapter for club posts held as ClubPost objects in the list source. getView fills author,
 * time, text and counters, sets the like box and sign-up button from the post's flags, and
 * rebuilds a picture grid of up to three columns. Every clickable view, each grid picture
 * included, goes to the adapter's one listener with tags naming the post and, for pictures, the
 * image.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.eldero.bqc.bean.ClubPost;
import com.eldero.bqc.util.ConvertUtil;

import java.util.List;

public class ClubDetailAdapter extends SimpleBaseAdapter<ClubPost> {

	private int imgHeight;
	private int imgWidth;
	private int imgMargin;

	public ClubDetailAdapter(Context context) {
		super(context);
		// Picture cell size and gap are converted from dp once, since every grid cell uses them.
		this.imgHeight = ConvertUtil.dip2px(context, 60);
		this.imgWidth = ConvertUtil.dip2px(context, 80);
		this.imgMargin = ConvertUtil.dip2px(context, 10);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, R.layout.club_detail_item);
		ImageView headImg = findViewById(convertView,
				R.id.c_d_item_icon_imageview);
		TextView name = findViewById(convertView,
				R.id.c_d_item_username_textview);
		TextView time = findViewById(convertView, R.id.c_d_item_time_textview);
		TextView note = findViewById(convertView, R.id.c_d_item_note_textview);
		CheckBox like = findViewById(convertView,
				R.id.c_d_item_like_checkbox);
		Button reviews = findViewById(convertView,
				R.id.c_d_item_review_button);
		Button submit = findViewById(convertView, R.id.c_d_item_apply_button);
		GridLayout pictures = findViewById(convertView,
				R.id.c_d_item_pics_gridlayout);
		ClubPost object = list.get(position);
		displayImage(255, object.getHeadImg(), headImg, R.drawable.img_head);
		name.setText(object.getNickname());
		time.setText(object.getCreatedTime());
		note.setText(object.getContent());
		like.setText(String.valueOf(object.getLikeNum()));
		reviews.setText(object.getCommentNum());
		// Status 0 keeps the button active with the sign-up label; any other status disables it
		// and shows the signed-up label.
		submit.setEnabled(object.getStatus() == 0);
		submit.setText(object.getStatus() == 0 ? "报名" : "已报名");
		showPictureGrid(pictures, object.getImg(), position);
		// A post the user already liked shows checked and cannot be clicked again.
		like.setChecked(1 == object.getAlreadyLike());
		like.setEnabled(1 != object.getAlreadyLike());
		like.setOnClickListener(listener);
		reviews.setOnClickListener(listener);
		submit.setOnClickListener(listener);
		like.setTag(position);
		reviews.setTag(position);
		submit.setTag(position);
		return convertView;
	}

	private void showPictureGrid(GridLayout gridLayout, List<String> object,
			int position) {
		// Recycled rows still hold the previous post's pictures, so the grid is emptied first; a
		// null list leaves it empty.
		gridLayout.removeAllViews();
		if (null != object) {
			for (int i = 0; i < object.size(); i++) {
				ImageView imageview = createNewImage(i, position);
				displayImage(0, object.get(i), imageview, R.drawable.imgbg);
				gridLayout.addView(imageview);
			}
		}
	}

	private ImageView createNewImage(int i, int position) {
		GridLayout.LayoutParams param = new GridLayout.LayoutParams();
		// Picture i goes to column i % 3 and row i / 3, so i = 4 lands in column 1, row 1.
		param.columnSpec = GridLayout.spec(i % 3);
		param.rowSpec = GridLayout.spec(i / 3);
		param.height = this.imgHeight;
		param.width = this.imgWidth;
		param.setMargins(0, 0, this.imgMargin, this.imgMargin);
		ImageView imageview = new ImageView(this.context);
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setLayoutParams(param);
		// The tag pairs the row position with the picture index, so the listener can find both.
		imageview.setTag(new int[] { position, i });
		imageview.setOnClickListener(this.listener);
		imageview.setId(4387);
		return imageview;
	}
}
