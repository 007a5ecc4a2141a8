package com.eldero.bqc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates to and from text. */
public class DateUtil {

	/** The date text gives in pattern, or null when it gives none. */
	public static Date getDate(String pattern, String text) {
		try {
			// Locale.US keeps parsing from following the device language; a new format is made per
			// call, none shared.
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (Exception e) {
			// Null text and a bad pattern also give null.
			return null;
		}
	}

	public static String formatTimestamp(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}
}
