/*
 * Shows a Toast with the given text for the platform's long or short duration.
 */
package com.dallevex.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void showLongToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
