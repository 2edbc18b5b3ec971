/*
 * Shows a verification-code screen whose action button opens BankCardChooseActivity and closes
 * this screen. Both the back bar button and the system back key go to ShopAuthenticationActivity
 * instead of simply returning.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

public class CreditCardSecurityCodeActivity extends AllBaseActivity implements
		View.OnClickListener {
	private TextView btn_back;
	private TextView transaction_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_security_code_activity_layout);
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.credit_card_transaction_btn:
			// finish follows startActivity, so pressing back on the next screen does not come back
			// here.
			startActivity(new Intent(CreditCardSecurityCodeActivity.this,
					BankCardChooseActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	public void initListener() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.credit_card_transaction_btn).setOnClickListener(this);
		CurrentAppOption
				.setViewString(findViewById(R.id.bar_title_text), "验证码");
	}

	@Override
	public void onBackPressed() {
		 // A new ShopAuthenticationActivity is started on every back press, and this screen is
		 // finished rather than popped.
		 Intent intent = new Intent(CreditCardSecurityCodeActivity.this, ShopAuthenticationActivity.class);
		 startActivity(intent);
		 finish();
	}
}
