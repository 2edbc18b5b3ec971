/*
 * Builds and immediately shows a dialog from comment_dialog that holds an EditText, and sets its
 * window up so the soft keyboard opens for typing. Its views, including comment_et and
 * comment_submit, are public fields for the caller to read and wire, and setTitle and dismiss act
 * on the same AlertDialog.
 */
package com.dallevex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.common.utils.CommonUtil;

public class CommentDialog {
	private Activity context;
	private AlertDialog ad;

	public TextView titleView;	
    public int oldNumber=0;
   public String pId="";

	public TextView comment_submit;
	public ImageView tv_del;
	public TextView tv_sum;
	public ImageView tv_add;
	
	public EditText comment_et;
	private RelativeLayout ll;

	public CommentDialog(Activity context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because the AlertDialog installs its own layout on
		// first show, which would replace the custom one.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.comment_dialog);
		// Let the dialog take focus so the soft keyboard can open for the EditText
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to be visible when this window gets focus, which relies on the
        // flags cleared just above.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		titleView = (TextView) window.findViewById(R.id.title);

		comment_submit = (TextView) window.findViewById(R.id.comment_submit);	 
		tv_del = (ImageView) window.findViewById(R.id.tv_del);
		tv_sum = (TextView) window.findViewById(R.id.tv_sum);
		tv_add = (ImageView) window.findViewById(R.id.tv_add);
		comment_et=(EditText) window.findViewById(R.id.comment_et);
		
		ll = (RelativeLayout) window.findViewById(R.id.ll);
		// The panel is the screen width minus 100 by a third of the screen height, so a 720x1280
		// screen gives 620x426 with the height truncated.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.getDisplayWidth(context) - 100, CommonUtil.getDisplayHeight(context)/3);
		ll.setLayoutParams(params);
	}

	public void setTitle(int resourceId) {
		titleView.setText(resourceId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}


	public void dismiss() {
		ad.dismiss();
	}


}
