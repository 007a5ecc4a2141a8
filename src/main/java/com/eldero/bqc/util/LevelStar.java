package com.eldero.bqc.util;

import com.eldero.bqc.R;

/** The star picture of a club's level, 1 to 10. */
public class LevelStar {
	private static final int[] STARS = { R.drawable.ty_star1, R.drawable.ty_star2, R.drawable.ty_star3,
			R.drawable.ty_star4, R.drawable.ty_star5, R.drawable.ty_star6, R.drawable.ty_star7, R.drawable.ty_star8,
			R.drawable.ty_star9, R.drawable.ty_star10 };

	/** Levels below 1 or unreadable show one star, above 10 ten. */
	public int getStarDrawable(String level) {
		int n;
		try {
			n = Integer.parseInt(level.trim());
		} catch (RuntimeException e) {
			n = 1;
		}
		// Clamped into the table: 0 gives ty_star1, 12 gives ty_star10.
		return STARS[Math.max(1, Math.min(STARS.length, n)) - 1];
	}
}
