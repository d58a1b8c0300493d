/*
 * Converts dp to pixels by screen density, rounding half up; for example, 3 dp at density 1.5
 * gives 4.5 + 0.5, which is 5 px.
 */
package com.lannofen.Tools;

import android.content.Context;

public class DensityUtil {

	// dp to pixels, rounded
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
