package com.eldero.kuwei.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.eldero.bqc.R;

/**
 * Bottom menu "take a photo / pick from the album / cancel". The caller's listener gets the first
 * two (btn_take_photo, btn_pick_photo); cancel or a tap outside closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, R.layout.alert_dialog);
	}

	protected SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout) {
		super(context);
		View menu = LayoutInflater.from(context).inflate(layout, null);
		menu.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menu.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menu.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
