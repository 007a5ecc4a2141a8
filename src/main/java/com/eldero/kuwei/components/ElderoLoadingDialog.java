package com.eldero.kuwei.components;

import android.app.Dialog;
import android.content.Context;

import com.eldero.bqc.R;

/** The modal spinner shown while a request runs. */
public class ElderoLoadingDialog extends Dialog {

	/**
	 * The caller picks the theme; the content is always the loading layout.
	 */
	public ElderoLoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
	}
}
