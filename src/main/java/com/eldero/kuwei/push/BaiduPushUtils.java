package com.eldero.kuwei.push;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the push binding: whether this device is bound, and a tags string as a list. */
public class BaiduPushUtils {

	/** Whether the push service has bound this device (the flag its receiver saves). */
	public static boolean hasBind(Context context) {
		// This is false until the bind flag has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bind_flag", false);
	}

	/** The tags in a comma or space separated string. */
	public static List<String> getTagsList(String tags) {
		List<String> out = new ArrayList<String>();
		// A null string gives an empty list. A run of commas and spaces counts as one break. A
		// leading break yields an empty piece, which is dropped, so " a, b" gives [a, b].
		for (String tag : tags == null ? new String[0] : tags.split("[,\\s]+")) {
			if (tag.length() > 0) {
				out.add(tag);
			}
		}
		return out;
	}
}
