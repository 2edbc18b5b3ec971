// Stand-in for the com.wigdet.view SpinerWindow widget: a drop-down list of choices that opens under
// a button when the button is tapped and reports the tapped choice to the caller's listener.
package com.wigdet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SpinerWindow extends PopupWindow {
	private final Context context;

	public SpinerWindow(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/**
	 * Tapping button opens the list of items under it, as wide as the button. The arrow button keeps
	 * its own click (the caller's listener performs it after a choice).
	 */
	public void setupViews(final Button button, ImageButton arrow, AdapterView.OnItemClickListener listener, String[] items) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(listener);
		setContentView(list);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWidth(button.getWidth());
				showAsDropDown(button);
			}
		});
	}

	public void closeSpinWindow() {
		dismiss();
	}
}
