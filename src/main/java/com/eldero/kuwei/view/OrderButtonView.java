/*
 * Tab-style control built from view_order_button: a labeled button over an indicator image. setVis
 * switches both between a highlighted and an inactive color. Callers set the label and the click
 * listener through it.
 */
package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldero.bqc.R;

public class OrderButtonView extends LinearLayout {

	private Button b_up;
	private ImageView img_down;
	private Context context;
	
	public OrderButtonView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public OrderButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Both constructors call this after storing the context, which inflation and setVis need.
	 */
	public void init() {
		LayoutInflater.from(context).inflate(R.layout.view_order_button, this, true);
		b_up = (Button)findViewById(R.id.b_up);
		img_down = (ImageView)findViewById(R.id.img_down);
	}
	
	public void setVis(boolean visible) {
		if(visible) {
			// Selected: menu_down text and indicator. Unselected: light grey text and a white
			// indicator.
			b_up.setTextColor(context.getResources().getColor(R.color.menu_down));
			img_down.setBackgroundResource(R.color.menu_down);
		} else {
			b_up.setTextColor(context.getResources().getColor(R.color.light_grey));
			img_down.setBackgroundResource(R.color.white);
		}
	}
	
	public void setButtonListener(View.OnClickListener listener) {
		b_up.setOnClickListener(listener);
	}
	
	public void setTextValue(String text) {
		b_up.setText(text);
	}

}
