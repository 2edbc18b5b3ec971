/*
 * Static shortcuts that forward put, get and clear to the MyApplication singleton; get casts the
 * stored value to whatever type the caller expects.
 */
package com.dallevex.common.utils;

import com.lx.helper.MyApplication;

public class AndroidSessionUtils {

	public static void put(String key, Object object) {
		MyApplication.getInstance().put(key, object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		return (T) MyApplication.getInstance().get(key);
	}
	
	public static void clear() {
		MyApplication.getInstance().clear();
	}
}
