/*
 * Crops a bitmap from its top-left corner, clamping the requested size to the source bitmap's own
 * width and height.
 */
package com.dallevex.common.utils;

import android.graphics.Bitmap;

public class ImageUtil {

	/** 从左上角截取 width x height（不超过原图）的部分 */
	public static Bitmap cutImg(Bitmap bm, int width, int height) {
		return Bitmap.createBitmap(bm, 0, 0, Math.min(width, bm.getWidth()), Math.min(height, bm.getHeight()));
	}
}
