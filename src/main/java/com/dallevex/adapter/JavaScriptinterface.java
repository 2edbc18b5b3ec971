/*
 * Keeps the given Context; showToast takes a message and does nothing.
 */
package com.dallevex.adapter;

import android.content.Context;

public class JavaScriptinterface{

	private Context mContext;   
	public JavaScriptinterface(Context c) {   
		mContext = c;   
	}   
	public void showToast(String toast) {   
	}  

}
