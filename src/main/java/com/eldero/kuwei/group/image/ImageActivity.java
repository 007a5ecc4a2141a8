/*
 * The activity loads every gallery image path into all, newest first, and shows each as a
 * downsampled thumbnail. It marks the ones whose paths are in chosen. Taps toggle paths in chosen,
 * capped at left, and each tap redraws the grid so the marks follow.
 */
package com.eldero.kuwei.group.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.util.ToastUtil;

import java.util.ArrayList;

/**
 * Picks pictures from the phone's gallery: a tap marks or unmarks one (up to MAX less the "size"
 * already chosen); "完成" answers result 20 with the marked files' paths as "imageIds".
 */
public class ImageActivity extends BaseActivity {
	/**
	 * All gallery file paths, in the cursor's order.
	 */
	private final ArrayList<String> all = new ArrayList<String>();
	/**
	 * Marked paths in tap order; this exact list is returned.
	 */
	private final ArrayList<String> chosen = new ArrayList<String>();
	/**
	 * How many more may be marked, e.g. "size" 3 gives 9 - 3 = 6.
	 */
	private int left;
	private BaseAdapter adapter;

	@Override
	protected void initView() {
		addContent(R.layout.activity_image);
		setTitleText("选择图片");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightButton2("完成", 0);
		GridView grid = (GridView) findViewById(R.id.gridview);
		adapter = new BaseAdapter() {
			public int getCount() {
				return all.size();
			}

			public Object getItem(int position) {
				return all.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.image_box, parent, false);
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 8 decodes at an eighth of each side, so a 4000 by 3000 photo
				// becomes a 500 by 375 thumbnail.
				opts.inSampleSize = 8;
				Bitmap thumb = BitmapFactory.decodeFile(all.get(position), opts);
				((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(thumb);
				convertView.findViewById(R.id.choose).setVisibility(
						chosen.contains(all.get(position)) ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = all.get(position);
				// A marked path is always unmarked, even when the cap is reached; a new mark is
				// refused once chosen holds left paths.
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() < left) {
					chosen.add(path);
				} else {
					ToastUtil.showShotToast("最多选择" + AddImageAdapter.MAX + "张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		// A "size" above MAX makes left negative, and then nothing can be marked.
		left = AddImageAdapter.MAX - getIntent().getIntExtra("size", 0);
		// Only the DATA column (the file path) is read, sorted by DATE_ADDED descending, so the
		// newest pictures come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				all.add(cursor.getString(0));
			}
			cursor.close();
		}
		// adapter is created in initView, so this relies on initView having run first.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setonRight2() {
		// If nothing is marked, an empty list is returned with result 20.
		setResult(20, new Intent().putExtra("imageIds", chosen));
		finish();
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
