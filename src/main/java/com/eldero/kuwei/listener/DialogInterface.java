/*
 * Callback pair reporting which of a dialog's two choices the user made.
 */
package com.eldero.kuwei.listener;

public interface DialogInterface {
	
	/**
	 * 确定返回此接口
	 */
	void confirm();

	/**
	 * 取消返回此接口
	 */
	void cancle();
}
