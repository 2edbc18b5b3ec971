/*
 * Sums and deletes the contents of the internal and external cache directories by walking them
 * recursively. A null external cache directory counts as empty.
 */
package com.dallevex.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清除
 */
public class DataCleanManager {

	/** 缓存总大小，如 "0K"、"12.50KB"、"3.20MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
		// The size is shown in the largest unit whose value is at least 1. For example, 3355443
		// bytes is 3276.8 KB, so it shows 3.20MB. Anything under 1024 bytes shows 0K.
		double kb = size / 1024.0;
		if (kb < 1) {
			return "0K";
		}
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		if (kb < 1024 * 1024) {
			return String.format("%.2fMB", kb / 1024);
		}
		return String.format("%.2fGB", kb / 1024 / 1024);
	}

	/** 删除缓存目录中的全部文件（目录本身保留） */
	public static void clearAllCache(Context context) {
		clear(context.getCacheDir());
		clear(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		if (file == null) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File f : file.listFiles()) {
			size += getSize(f);
		}
		return size;
	}

	private static void clear(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			// Children are cleared before delete is called, because File.delete fails on a
			// directory that is not empty.
			clear(f);
			f.delete();
		}
	}
}
