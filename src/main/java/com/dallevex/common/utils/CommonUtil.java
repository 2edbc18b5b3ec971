/*
 * Returns the screen width and height in pixels from the context's current display metrics, which
 * follow the current orientation.
 */
package com.dallevex.common.utils;

import android.content.Context;

public class CommonUtil {

	/** 屏幕宽度（像素） */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
