/*
 * One shared instance scans text with one compiled pattern. It lays an ImageSpan over each face
 * code whose name matches a drawable. Codes with no such drawable stay as plain text.
 */
package com.eldero.kuwei.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the face codes in a text, "[f000]" to "[f099]", as the face pictures of those names. */
public class FaceConversionUtil {
	private static final FaceConversionUtil instance = new FaceConversionUtil();
	private static final Pattern FACE = Pattern.compile("\\[(f\\d{3})\\]");

	public static FaceConversionUtil getInstace() {
		return instance;
	}

	public SpannableString getExpressionString(Context context, String text) {
		// Null text gives an empty result rather than throwing.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher m = FACE.matcher(spannable);
		while (m.find()) {
			// Group 1 is the code without its brackets, e.g. "[f012]" looks up drawable "f012".
			int id = context.getResources().getIdentifier(m.group(1), "drawable", context.getPackageName());
			// 0 means no drawable of that name exists, so the code is left as text.
			if (id != 0) {
				spannable.setSpan(new ImageSpan(context, id), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
