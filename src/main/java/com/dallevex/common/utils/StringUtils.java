/*
 * String helpers for masking card numbers, splitting a stored location string, checking for blank
 * text and naming a new photo file.
 */
package com.dallevex.common.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** 卡号只显示前 6 位和后 4 位，中间每位换成 *；不足 11 位的原样返回 */
	public static String getShowPanStr6_4(String pan) {
		if (pan == null || pan.length() <= 10) {
			return pan;
		}
		StringBuilder sb = new StringBuilder(pan.substring(0, 6));
		// Every position between the first 6 and the last 4 becomes a star: a 16-digit number gets
		// 6 stars, an 11-digit one just 1.
		for (int i = 6; i < pan.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(pan.substring(pan.length() - 4)).toString();
	}

	/**
	 * 拆分交易位置 "经度,纬度,地址"（BaiduLocation 存入的格式）：[0] 经度，[1] 纬度，[2] 地址（可含逗号）；null 返回
	 * null
	 */
	public static String[] getLocation(String location) {
		// The limit of 3 stops splitting after the second comma, so "lng,lat,a,b" gives the
		// address "a,b"; input with fewer commas gives fewer elements.
		return location == null ? null : location.split(",", 3);
	}

	/** null 或只有空白 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 拍照保存的文件：外部存储根目录下的 IMG_时间.jpg */
	public static File getOutputMediaFile() {
		// Names have one-second resolution, so two calls within the same second return the same
		// file.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(Environment.getExternalStorageDirectory(), "IMG_" + time + ".jpg");
	}
}
