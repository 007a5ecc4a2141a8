/*
 * Full-screen confirmation popup over a dimmed background. The confirm button opens
 * OpenShopActivity and closes the popup, the cancel button closes it, and a release above the
 * pop_layout1 panel also closes it. The Activity passed in is kept in order to launch the next
 * screen.
 */
package com.eldero.kuwei.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.myasset.OpenShopActivity;

public class OpenShopPopupWindow extends PopupWindow {
	Context context;
	private TextView btn_sure;
	private TextView btn_cancel;
	private View mMenuView;

	public OpenShopPopupWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_openshop, null,false);
		btn_sure = (TextView) mMenuView.findViewById(R.id.pop_sure);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.pop_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// y is in the root view's coordinates, so a release above this edge is a tap on
				// the dimmed area.
				int height = mMenuView.findViewById(R.id.pop_layout1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch that reaches the root, so none passes to the window behind.
				return true;
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, OpenShopActivity.class);
				context.startActivity(intent);
				// Closes only after starting the activity, so the popup goes away as the new
				// screen opens.
				dismiss();
			}

		});

	}

}
