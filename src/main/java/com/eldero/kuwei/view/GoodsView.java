/*
 * Product tile built from view_goods, with an image, a name and an optional price. Inner sizes
 * come from the height in its layout params: setLayoutParams sizes the image and text for the
 * current type. setImageAndPrice switches to the priced type and then reapplies the existing
 * params to resize. It reads getLayoutParams, so params must already be set, for example by a
 * parent.
 */
package com.eldero.kuwei.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.bqc.R;

public class GoodsView extends LinearLayout {

	private ImageView img;
	private TextView name;
	private TextView price;
	private LinearLayout linear_main;
	private Context context;
	/**
	 * The type starts at 1 and setImageAndPrice changes it to 2. Nothing sets it back.
	 */
	private int type = 1;//模块类型 1不带价格 2带价格

	public GoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_goods, this, true);
		img = (ImageView)findViewById(R.id.img);
		name = (TextView)findViewById(R.id.text);
		price = (TextView)findViewById(R.id.price);
		linear_main = (LinearLayout)findViewById(R.id.linear_main);
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * Inflates the same layout as the attribute constructor, without attributes.
	 */
	public GoodsView(Context context) {
		this(context, null);
	}
	
	public void setImageAndText(Bitmap image_value,String text_value) {
		img.setImageBitmap(image_value);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		name.setText(text_value);
	}
	
	public void setImageAndPrice(Bitmap image_value,String name_value,String price_value) {
		img.setImageBitmap(image_value);
		name.setText(name_value);
		price.setText(price_value);
		type = 2;
		// Reapplies the current params so that the type-2 sizing runs.
		setLayoutParams(getLayoutParams());
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// The height must be an exact pixel size. For example, 120 px gives a 60 px tall image for
		// type 1 and an 80 by 80 image for type 2.
		int parentH = params.height;
		float h = parentH;
		if(type == 1) {
			linear_main.setBackgroundResource(R.drawable.mall_bigbox);
			int img_size = (int)Math.rint(h * 1/2);
			name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			// Type 1 fixes only the image height and lets the width wrap.
			LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, img_size);
			img.setLayoutParams(image_params);
			price.setVisibility(View.GONE);
		} else {
			linear_main.setBackgroundResource(R.drawable.mall_bigbox);
			int img_size = (int)Math.rint(h * 2/3);
			name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(img_size, img_size);
			// Places the square image 3 px below the top.
			image_params.setMargins(0, 3, 0, 0);
			img.setLayoutParams(image_params);
			price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			price.setVisibility(View.VISIBLE);
		}
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}
	
}
