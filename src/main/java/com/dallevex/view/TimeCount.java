/*
 * Runs a resend countdown on a TextView: once started, each tick greys and disables the view and
 * shows the seconds left. onFinish restores the clickable button, and isOK stays false while the
 * countdown runs.
 */
package com.dallevex.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dallevex.R;

/**
 * 重新获取验证码时间
 */
public class TimeCount extends CountDownTimer {
	public boolean isOK=true;
	TextView view;

	public TimeCount(View view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		// The view passed in must be a TextView, or this cast throws.
		this.view = (TextView) view;
		this.view.setTextColor(Color.WHITE);
	}

	@Override
	public void onFinish() {
		view.setClickable(true);
		view.setBackgroundResource(R.drawable.all_page_radius_button);
		view.setText("重新获取");
		view.setTextColor(Color.parseColor("#FFFFFFFF"));

		isOK=true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setBackgroundColor(Color.parseColor("#e5e5e5"));
		view.setClickable(false);
		// Integer division truncates, so 59500 ms left shows 59.
		view.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		view.setTextColor(Color.RED);
		isOK=false;
	}

}
