/*
 * An AlertDialog subclass that shows a DatePicker from date_picker with confirm and cancel
 * buttons. The constructor wires both buttons to this class's onClick, starts the picker at the
 * given date and can hide the day column. Only the positive button reports the picker's current
 * year, zero-based month and day to the callback.
 */
package com.dallevex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.dallevex.R;

/**
 * 日期选择对话框：点“确定”时把选中的年、月（从0开始）、日交给监听；isDayVisible为false时不显示“日”。
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}

	private final DatePicker mDatePicker;
	private final OnDateSetListener mCallBack;

	public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		View view = LayoutInflater.from(context).inflate(R.layout.date_picker, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// A null change listener means intermediate changes are not reported; the values are read
		// only on confirm.
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		if (!isDayVisible) {
			// The day column is looked up by the platform's "day" id; if the picker has no view
			// with that id, the lookup gives null and the day stays visible.
			View day = mDatePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel does nothing here; AlertDialog's own button handling closes the dialog after
		// either click.
		if (which == BUTTON_POSITIVE) {
			// The month is zero-based, so March arrives as 2.
			mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		}
	}
}
