/*
 * Every cell is a square GoodsView half of boxLength on a side. A recycled cell is reused as
 * given, with its text replaced by the goods at that position. Its picture is requested through
 * the one ImageFetcher this adapter owns.
 */
package com.eldero.kuwei.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.view.GoodsView;

import java.util.List;

/**
 * The goods grid's cells, two to a row of boxLength: picture and name, with the points (style 1,
 * points mall) or the price (style 2).
 */
public class GoodsListAdapter extends BaseAdapter {
	private final List<Goods> list;
	private final Activity activity;
	private final int boxLength, style;
	private final ImageFetcher fetcher;

	public GoodsListAdapter(List<Goods> list, Activity activity, int boxLength, int style) {
		this.list = list;
		this.activity = activity;
		this.boxLength = boxLength;
		this.style = style;
		// The fetcher gets the same half-box width and height as every cell, e.g. boxLength 720
		// gives 360 by 360.
		fetcher = new ImageFetcher(activity, boxLength / 2, boxLength / 2);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsView cell = (GoodsView) convertView;
		if (cell == null) {
			cell = new GoodsView(activity, null);
		}
		Goods goods = list.get(position);
		cell.setLayoutParams(new AbsListView.LayoutParams(boxLength / 2, boxLength / 2));
		// Any style other than 1 takes the price branch, not only style 2.
		if (style == 1) {
			cell.setImageAndText(null, goods.name + "\n" + goods.score + "积分");
		} else {
			cell.setImageAndPrice(null, goods.name, "￥" + goods.price);
		}
		// imgPath may list several pictures separated by commas, and only the first is loaded:
		// "a.jpg,b.jpg" loads "a.jpg". A null imgPath passes an empty path instead.
		String img = goods.imgPath == null ? "" : goods.imgPath.split(",")[0];
		fetcher.loadImage(img, cell.getImg());
		return cell;
	}
}
