/*
 * Reuses GoodsListLeftAdapter's rows with the middle column's layout and text view, reading titles
 * from GoodsListMiddleModel items.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.GoodsListMiddleModel;

import java.util.List;

/** The category popup's second column (see GoodsListLeftAdapter). */
public class GoodsListMiddleAdapter extends GoodsListLeftAdapter {

	public GoodsListMiddleAdapter(List<GoodsListMiddleModel> list, Context context) {
		super(list, context, R.layout.goodslist_middle, R.id.goods_middle_name);
	}

	/**
	 * Every item must be a GoodsListMiddleModel, or this cast throws.
	 */
	@Override
	protected String title(Object item) {
		return ((GoodsListMiddleModel) item).title;
	}
}
