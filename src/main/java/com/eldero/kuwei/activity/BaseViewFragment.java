package com.eldero.kuwei.activity;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.eldero.kuwei.util.ToastUtil;

/** Base of the kuwei list pages shown as fragments inside a screen. */
public class BaseViewFragment extends Fragment {

	/**
	 * Shows msg as a short toast without going through the host activity.
	 */
	protected void showTip(String msg) {
		ToastUtil.showShotToast(msg);
	}

	/** Sizes a list inside a row to show all its rows. */
	protected void setListViewHigh(ListView listView) {
		((BaseActivity) getActivity()).setListViewHigh(listView);
	}
}
