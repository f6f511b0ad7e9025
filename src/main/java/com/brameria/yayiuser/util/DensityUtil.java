/*
 * Converts dp to whole pixels using the screen's density.
 */
package com.brameria.yayiuser.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/**
	 * dp to pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// is 4.5 + 0.5, which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
