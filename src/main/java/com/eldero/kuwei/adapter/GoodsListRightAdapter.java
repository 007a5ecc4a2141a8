/*
 * Reuses GoodsListLeftAdapter's rows with the right column's layout and text view, reading titles
 * from GoodsListRightModel items.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.GoodsListRightModel;

import java.util.List;

/** The category popup's third column (see GoodsListLeftAdapter). */
public class GoodsListRightAdapter extends GoodsListLeftAdapter {

	public GoodsListRightAdapter(List<GoodsListRightModel> list, Context context) {
		super(list, context, R.layout.goodslist_right, R.id.goods_right_name);
	}

	/**
	 * Every item must be a GoodsListRightModel, or this cast throws.
	 */
	@Override
	protected String title(Object item) {
		return ((GoodsListRightModel) item).title;
	}
}
