package com.eldero.kuwei.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.eldero.bqc.R;

/**
 * Bottom menu of up to three actions on a comment (btn_1..btn_3, named by the caller, whose
 * listener gets them) and a cancel button; a tap outside closes it.
 */
public class SelectActionPopupWindow extends PopupWindow {
	private final Button[] buttons = new Button[3];
	private final View[] lines = new View[3];

	public SelectActionPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.permission_select, null);
		int[] ids = { R.id.btn_1, R.id.btn_2, R.id.btn_3 };
		int[] lineIds = { R.id.line_1, R.id.line_2, R.id.line_3 };
		for (int i = 0; i < 3; i++) {
			buttons[i] = (Button) menuView.findViewById(ids[i]);
			buttons[i].setOnClickListener(itemsOnClick);
			lines[i] = menuView.findViewById(lineIds[i]);
		}
		menuView.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}

	/** Shows only the first n buttons. */
	public void xianshi(int n) {
		for (int i = 0; i < 3; i++) {
			buttons[i].setVisibility(i < n ? View.VISIBLE : View.GONE);
			lines[i].setVisibility(i < n ? View.VISIBLE : View.GONE);
		}
	}

	/** Names button index (1 to 3). */
	public void setButtonName(int index, String name) {
		buttons[index - 1].setText(name);
	}

	public Button getBtn1() {
		return buttons[0];
	}
}
