package com.eldero.kuwei.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/** "今天  HH:mm" for today, else "yyyy-MM-dd HH:mm". */
	public static String getDateString(Date date) {
		return TimeUtil.getDateString(date);
	}

	/** A file name made from the time, e.g. "20240101093000". */
	public static String getImgString(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/** Whether s holds only spaces (half- or full-width). */
	public static boolean isAllSpace(String s) {
		return s.replace('\u3000', ' ').trim().length() == 0;
	}

	/** The URL up to and with its last "/", so a relative path can follow it. */
	public static String qiege(String url) {
		return url == null ? "" : url.substring(0, url.lastIndexOf('/') + 1);
	}

	/** Keeps a money field to two decimals and a leading "0" before a bare ".". */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				int dot = text.indexOf('.');
				if (dot >= 0 && text.length() - dot - 1 > 2) {
					text = text.substring(0, dot + 3);
				} else if (text.startsWith(".")) {
					text = "0" + text;
				} else if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
					text = text.substring(1);
				} else {
					return;
				}
				editText.setText(text);
				editText.setSelection(text.length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
}
