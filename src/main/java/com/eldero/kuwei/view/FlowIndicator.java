package com.eldero.kuwei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldero.bqc.R;

/** A row of page dots under a pager; the selected page's dot has its own colour. */
public class FlowIndicator extends View {
	private int count, selection, radius, space, normalColor, selectedColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInt(R.styleable.FlowIndicator_count, 0);
		space = a.getDimensionPixelSize(R.styleable.FlowIndicator_space, (int) (6 * density));
		radius = a.getDimensionPixelSize(R.styleable.FlowIndicator_point_radius, (int) (3 * density));
		selectedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xFFFF537B);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xFFCCCCCC);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/** Marks dot position (kept within the dots). */
	public void setSeletion(int position) {
		selection = Math.max(0, Math.min(position, count - 1));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = count * 2 * radius + Math.max(0, count - 1) * space + getPaddingLeft() + getPaddingRight();
		int height = 2 * radius + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int start = (getWidth() - count * 2 * radius - Math.max(0, count - 1) * space) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selection ? selectedColor : normalColor);
			canvas.drawCircle(start + radius + i * (2 * radius + space), getHeight() / 2f, radius, paint);
		}
	}
}
