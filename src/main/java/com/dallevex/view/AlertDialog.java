/*
 * Builds a confirmation dialog from view_alertdialog with a title and two buttons. Calls follow a
 * fixed order: construct, call builder() to inflate the layout and create the Dialog, then set the
 * title and buttons, then show(). Any setter or show() called before builder() throws
 * NullPointerException because the views and dialog are still null. Each button runs its listener
 * first and then dismisses the dialog.
 */
package com.dallevex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallevex.R;

/**
 * 仿iOS的确认对话框：标题加“取消”“确定”两个按钮，点任一按钮先回调再关闭。
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// 对话框宽为屏幕宽的85%
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// On a 1080-pixel display the width is (int)(1080 * 0.85) = 918 pixels; the height follows
		// the content.
		dialog.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	/**
	 * Calling this again replaces both the text and the click handler; a button never set here
	 * keeps its layout text and gets no handler from this class.
	 */
	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so a null listener throws here and the dialog
				// stays open.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the positive button: the callback first, then dismiss.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
