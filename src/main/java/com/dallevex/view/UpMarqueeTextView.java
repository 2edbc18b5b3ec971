/*
 * A TextView whose setText(String) overload slides each new text up into place from one
 * view-height below, over 500 ms.
 */
package com.dallevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 向上滚动的标题：每次换字，新的文字从下方滑入。
 */
public class UpMarqueeTextView extends TextView {

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		super.setText(text);
		// Y moves from 1.0 times the view's own height to 0, that is, from just below its resting
		// place to it.
		TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		startAnimation(in);
	}
}
