/*
 * Builds and immediately shows a dialog from buy_number_dialog, exposing its title, number_submit,
 * tv_del, tv_sum and tv_add views as public fields for the caller to wire up; dismiss closes the
 * same AlertDialog.
 */
package com.dallevex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.common.utils.CommonUtil;

public class BuyNumberDialog {
	private Activity context;
	private AlertDialog ad;

	public TextView titleView;	
    public int oldNumber=0;
   public String pId="";

	public TextView number_submit;
	public ImageView tv_del;
	public TextView tv_sum;
	public ImageView tv_add;

	private RelativeLayout ll;

	public BuyNumberDialog(Activity context) {
		this.context = context;
		// The content view is set only after show(), because the AlertDialog installs its own
		// layout when first shown and would otherwise replace it.
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.buy_number_dialog);
		titleView = (TextView) window.findViewById(R.id.title);

		number_submit = (TextView) window.findViewById(R.id.number_submit);
		tv_del = (ImageView) window.findViewById(R.id.tv_del);
		tv_sum = (TextView) window.findViewById(R.id.tv_sum);
		tv_add = (ImageView) window.findViewById(R.id.tv_add);
		ll = (RelativeLayout) window.findViewById(R.id.ll);
		// Sizes the panel to the screen width minus 100 and a third of the screen height, so a
		// 1080x1920 screen gives 980x640.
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
