package com.eldero.kuwei.view;

import android.app.Activity;
import android.view.View;

import com.eldero.bqc.R;

/** The same bottom menu with 男 (btn_take_photo) and 女 (btn_pick_photo). */
public class SelectSexPopupWindow extends SelectPicPopupWindow {

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.select_sex);
	}
}
