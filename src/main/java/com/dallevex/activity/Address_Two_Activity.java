/*
 * Shows the address_two_activity layout under a fixed title, with a back button that returns to
 * the previous screen.
 */
package com.dallevex.activity;

import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

/**
 * 第二个地址页，由地址页的“查看更多”打开。
 */
public class Address_Two_Activity extends AllBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_two_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "收货地址");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so no other id reaches this
		// switch.
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}
}
