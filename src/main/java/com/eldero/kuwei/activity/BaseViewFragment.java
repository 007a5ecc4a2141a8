package com.eldero.kuwei.activity;

import android.support.v4.app.Fragment;

import com.eldero.kuwei.util.ToastUtil;

/** Base of the kuwei list pages shown as fragments inside a screen. */
public class BaseViewFragment extends Fragment {

	protected void showTip(String msg) {
		ToastUtil.showShotToast(msg);
	}
}
