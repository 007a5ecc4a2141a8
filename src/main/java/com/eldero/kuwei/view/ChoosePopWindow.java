/*
 * Popup that lists strings, one row each, and passes row taps to the caller's item-click listener.
 * Each string goes into a map under the key CONTENT, so the SimpleAdapter can bind it into the
 * text view of the my_spinner row layout. The window wraps its content, takes focus, and closes
 * itself when a touch is released above the pop_layout panel.
 */
package com.eldero.kuwei.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.eldero.bqc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePopWindow extends PopupWindow {
	private ListView listview;
	private View mMenuView;
	
	public ChoosePopWindow(Activity context, AdapterView.OnItemClickListener listener,
			List<String> value) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_choose, null);
		listview = (ListView) mMenuView.findViewById(R.id.listview);
		listview.setOnItemClickListener(listener);
		List<Map<String, Object>> contents=new ArrayList<Map<String,Object>>();
		// Rows keep the order of the input list, and an empty list gives an empty popup.
		for(int i=0;i<value.size();i++){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("CONTENT", value.get(i));
			contents.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(context,
				contents,
				R.layout.my_spinner,
				new String[] { "CONTENT" }, new int[] { R.id.text });
		listview.setAdapter(adapter);
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xBFFFFFFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// The touch y is compared with this top edge: a release above it falls
						// outside the panel.
						int height = mMenuView.findViewById(R.id.pop_layout)
								.getTop();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
							}
						}
						// Returning true consumes every touch that reaches the root view.
						return true;
					}
				});
	}
}
