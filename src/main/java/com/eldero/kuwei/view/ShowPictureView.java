package com.eldero.kuwei.view;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.group.ShowImgsActivity;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;

/**
 * A post's pictures: up to nine thumbnails (imgList, comma-separated URLs) in rows of three; a tap
 * opens ShowImgsActivity on the large pictures (img) at the tapped one.
 */
public class ShowPictureView extends LinearLayout {

	public ShowPictureView(final BaseActivity act, AttributeSet attrs, String imgList, final String img,
			ImageFetcher fetcher) {
		super(act, attrs);
		LayoutInflater.from(act).inflate(R.layout.show_picture, this, true);
		LinearLayout[] rows = { (LinearLayout) findViewById(R.id.linear1), (LinearLayout) findViewById(R.id.linear2),
				(LinearLayout) findViewById(R.id.linear3) };
		String[] thumbs = imgList == null || imgList.length() == 0 ? new String[0] : imgList.split(",");
		int margin = ConvertUtil.dip2px(act, 4);
		int size = (KuWeiApplication.screenWidth - ConvertUtil.dip2px(act, 32)) / 3 - 2 * margin;
		for (int i = 0; i < thumbs.length && i < 9; i++) {
			ImageView image = new ImageView(act);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			rows[i / 3].addView(image, params);
			rows[i / 3].setVisibility(View.VISIBLE);
			fetcher.loadImage(thumbs[i], image);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					act.startActivity(new Intent(act, ShowImgsActivity.class).putExtra("index", index).putExtra("img",
							img));
				}
			});
		}
	}
}
