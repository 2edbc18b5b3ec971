/*
 * An AlertDialog whose content comes from a caller-supplied layout, sized in onCreate from the
 * CurrentAppOption screen dimensions and not closable by touching outside it. setUerMessage
 * updates the text view found in that layout and ignores calls made before onCreate has run.
 */
package com.dallevex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;

public class ProgressDialog extends AlertDialog {
	private TextView tvMessage;

	/** 对话框内容使用的布局资源 */
	private int layout;

	public ProgressDialog(Context context, int layout) {
		super(context);
		this.layout = layout;
	}

	public ProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Integer division runs before multiplying: a 1080-pixel width gives 1080 / 4 * 3 = 810,
		// and a height of 1920 gives 1920 / 5 * 2 = 768.
		getWindow().setLayout(CurrentAppOption.ScreenWidth / 4 * 3,
				CurrentAppOption.ScreenHeight / 5 * 2);
		setContentView(layout);
		tvMessage = (TextView) getWindow().findViewById(R.id.mydialog_load_tv1);
		setCanceledOnTouchOutside(false);
	}

	public void setUerMessage(String msg) {
		if (tvMessage != null)
			tvMessage.setText(msg);
	}
}
