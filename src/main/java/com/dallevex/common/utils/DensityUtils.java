/*
 * Converts dp to pixels using the display density, and returns the screen size as a width, height
 * pair.
 */
package com.dallevex.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

	/** dp 转为像素，四舍五入 */
	public static int dipTopx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds the result, e.g. 10 dp at density 1.5 gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽、高（像素） */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
