package com.eldero.bqc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.eldero.bqc.R;
import com.eldero.kuwei.components.ElderoLoadingDialog;

import java.util.Calendar;

/** The dialogs of a bqc screen. */
public class DialogUtil {
	private final Activity activity;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	/** The spinner shown while a request runs. */
	public Dialog getLoddingDialog(String msg) {
		// msg is not shown; each call makes a new dialog, which BaseActivity makes only once per
		// screen.
		return new ElderoLoadingDialog(activity, R.style.CustomProgressDialog);
	}

	/** Asks Alipay or WeChat; the chosen button's click goes to listener. */
	public void showPayWayDialog(Context context, final View.OnClickListener listener) {
		// Built on the given context, not on this helper's activity.
		final Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.list_dialog_pay);
		View.OnClickListener choose = new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before listener runs; listener tells Alipay from WeChat by the
				// view's id.
				dialog.dismiss();
				listener.onClick(v);
			}
		};
		dialog.findViewById(R.id.l_d_pay_alipay_button).setOnClickListener(choose);
		dialog.findViewById(R.id.l_d_pay_wxpay_button).setOnClickListener(choose);
		dialog.show();
	}

	/** Asks message; ok runs on 确定. */
	public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}

	/** Asks camera or gallery; the picture comes back to the screen's onActivityResult (see TackPicturesUtil). */
	public void showPicChooseDialog() {
		final Dialog dialog = new Dialog(activity, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.choose_img);
		View.OnClickListener choose = new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel only closes the dialog; the other two buttons pick camera or gallery.
				if (v.getId() != R.id.btn_cancel) {
					TackPicturesUtil.choose(activity, v.getId() == R.id.btn_take_photo);
				}
			}
		};
		dialog.findViewById(R.id.btn_take_photo).setOnClickListener(choose);
		dialog.findViewById(R.id.btn_pick_photo).setOnClickListener(choose);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(choose);
		dialog.show();
	}

	/** Asks a date, starting at cal's. */
	public void showBirthdayDateDialog(Calendar cal, DatePickerDialog.OnDateSetListener listener) {
		// Calendar months run from 0 and DatePickerDialog takes them the same way, so none is
		// shifted.
		new DatePickerDialog(activity, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
