package com.eldero.bqc.util;

/** Words for the codes the server sends. */
public class StringUtil {

	/** "1" man; "0" (or "2", as third-party sign-in sends it) woman. */
	public static String getSexString(String sex) {
		if ("1".equals(sex)) {
			return "男";
		}
		// Anything else, null included, shows --.
		return "0".equals(sex) || "2".equals(sex) ? "女" : "--";
	}
}
