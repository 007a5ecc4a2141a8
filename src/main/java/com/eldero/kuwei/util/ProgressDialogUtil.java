/*
 * Wraps one ProgressDialog whose back-key behaviour is fixed at construction by permitClose and
 * forceCloseWiddow. The show, close and state methods check for null and current visibility first,
 * and show and close swallow RuntimeException.
 */
package com.eldero.kuwei.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @ClassName: ProgressDialogUtil
 * @Description: 进度条Dialog
 * 
 */
public class ProgressDialogUtil {
	/**
	 * 包含标题和信息内容的进度条对象。
	 */
	private ProgressDialog pd;

	/**
	 * @Title:ProgressDialogUtil
	 * @Description:默认构造函数
	 * @param context
	 *            为显示Dialog的上下文对象
	 * @param title
	 *            为标题名称
	 * @param res
	 *            为内容信息
	 * @param permitClose
	 *            为是否可以由用户退出Dialog
	 * @param forceCloseWiddow
	 *            为按返回键时是否重启应用程序
	 */
	public ProgressDialogUtil(final Context context, String title, String res,
			boolean permitClose, boolean forceCloseWiddow,
			DialogInterface.OnCancelListener cancle_listener) {
		pd = new ProgressDialog(context) {

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Key-down events: back with permitClose false is consumed and the dialog stays
				// open; back with permitClose true goes to the normal handler (which cancels),
				// after an optional package restart; HOME goes to the normal handler; any other
				// key is consumed. Non-down events always reach the normal handler.
				boolean iskey_dispatch = true;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (!permitClose)
							return iskey_dispatch;
						if (forceCloseWiddow) {
							String packageName = context.getPackageName();
							ActivityManager am = (ActivityManager) context
									.getSystemService(android.content.Context.ACTIVITY_SERVICE);
							// Runs before super.dispatchKeyEvent, so the restart request is made
							// even though the back press then cancels the dialog as usual.
							am.restartPackage(packageName);
						}
					} else if (event.getKeyCode() != KeyEvent.KEYCODE_HOME)
						return iskey_dispatch;
				}
				iskey_dispatch = super.dispatchKeyEvent(event);
				return iskey_dispatch;
			}
		};
		pd.setTitle(title);
		pd.setMessage(res);
		// A cancel listener is attached only when the user may close the dialog; with permitClose
		// false it is ignored.
		if (!permitClose)
			pd.setCancelable(false);
		else if (cancle_listener != null)
			pd.setOnCancelListener(cancle_listener);
	}

	public void setMessage(String message) {
		if (pd != null)
			pd.setMessage(message);
	}

	public void setTitle(String title) {
		if (pd != null)
			pd.setTitle(title);
	}

	/**
	 * @Title: showProgress
	 * @Description: 显示进度条
	 * @return void
	 */
	public void showProgress() {
		if (pd == null)
			return;
		if (pd.isShowing())
			return;
		// Swallows failures such as WindowManager.BadTokenException, thrown when the context's
		// window is already gone.
		try {
			pd.show();
		} catch (RuntimeException e) {
		}
	}

	/**
	 * @Title: closeProgress
	 * @Description: 关闭进度框
	 * @return void
	 */
	public void closeProgress() {
		if (pd == null)
			return;
		if (!pd.isShowing())
			return;
		// Same guard as showProgress, for a dismiss after the owning window has been torn down.
		try {
			pd.dismiss();
		} catch (RuntimeException e) {
		}
	}

	public boolean isShowing() {
		boolean is_showing = false;
		if (pd != null)
			if (pd.isShowing())
				is_showing = true;
		return is_showing;
	}
}
