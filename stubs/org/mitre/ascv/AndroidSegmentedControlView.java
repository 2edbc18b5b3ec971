// Stand-in for org.mitre.ascv's AndroidSegmentedControlView: a row of segments, one radio button per
// label of its ascv_items attribute; getChecked() gives the label of the checked segment.
package org.mitre.ascv;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordevik.magolib.R;

public class AndroidSegmentedControlView extends RadioGroup {

	public AndroidSegmentedControlView(Context context) {
		this(context, null);
	}

	public AndroidSegmentedControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleSelectionButton);
		CharSequence[] items = a.getTextArray(R.styleable.MultipleSelectionButton_ascv_items);
		int selected = a.getColor(R.styleable.MultipleSelectionButton_ascv_selectedColor,
				getResources().getColor(R.color.default_ascv_selected_color));
		int unselected = a.getColor(R.styleable.MultipleSelectionButton_ascv_unselectedColor,
				getResources().getColor(R.color.default_ascv_unselected_color));
		int defaultSelection = a.getInt(R.styleable.MultipleSelectionButton_ascv_defaultSelection, -1);
		a.recycle();
		int[][] states = { { android.R.attr.state_checked }, {} };
		for (int i = 0; items != null && i < items.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(View.generateViewId());
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setText(items[i]);
			// checked: the selected colour with the unselected colour as text; unchecked: the reverse
			button.setTextColor(new ColorStateList(states, new int[] { unselected, selected }));
			StateListDrawable background = new StateListDrawable();
			background.addState(states[0], new ColorDrawable(selected));
			background.addState(states[1], new ColorDrawable(unselected));
			button.setBackgroundDrawable(background);
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			if (i == defaultSelection) {
				button.setChecked(true);
			}
		}
	}

	/** The label of the checked segment, or null while none is checked. */
	public String getChecked() {
		View checked = findViewById(getCheckedRadioButtonId());
		return checked == null ? null : ((RadioButton) checked).getText().toString();
	}
}
