package com.eldero.kuwei.view;

import android.content.Context;
import android.view.View;

/** A plain background view (AttentionFragment keeps a field of this type). */
public class SelectsBgView extends View {

	public SelectsBgView(Context context) {
		super(context);
	}
}
