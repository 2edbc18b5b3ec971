/*
 * Shows the amount passed in the money extra, prefixed with the yuan sign, under a fixed title,
 * with a back button.
 */
package com.dallevex.activity;

import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

/**
 * 扫码收款页：显示收款页带来的金额money。
 */
public class ScanTwoCode extends AllBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_twocode);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "扫码收款");
		// The money text is shown exactly as given, e.g. "12.50" appears as ￥12.50.
		CurrentAppOption.setViewString(findViewById(R.id.sum_tv), "￥" + getIntent().getStringExtra("money"));
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}
}
