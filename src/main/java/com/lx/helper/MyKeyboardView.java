/*
 * A KeyboardView with only the constructor used for XML inflation, so it can be declared in a
 * layout.
 */
package com.lx.helper;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 收款页的数字键盘，在布局里声明。
 */
public class MyKeyboardView extends KeyboardView {

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
