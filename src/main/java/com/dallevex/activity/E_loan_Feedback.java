/*
 * Displays the submitted loan application by copying the session's applyCredit entry into seven
 * text fields. The entry is read when the activity object is constructed, so E_loan must store it
 * before starting this activity; onCreate then binds the fields and init fills them.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dallevex.R;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.message.ApplyCredit;

public class E_loan_Feedback extends Activity implements View.OnClickListener{
	private EditText companyName,organization,linkma,phoneNo,email,identityNo,remark;
	/**
	 * The application E_loan got back from applyCredit and put in the session.
	 */
	private ApplyCredit ac = AndroidSessionUtils.get("applyCredit");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrepreneurship_loan_feedback);
		companyName=(EditText) findViewById(R.id.company_no);
		organization=(EditText) findViewById(R.id.location);
		linkma=(EditText) findViewById(R.id.real_name);
		phoneNo=(EditText) findViewById(R.id.phone_no);
		email=(EditText) findViewById(R.id.email_no);
		identityNo=(EditText) findViewById(R.id.identity_no);
		remark=(EditText) findViewById(R.id.message_no);
		init();
	}
	/**
	 * If the session held no applyCredit entry, ac is null and the first setText call throws
	 * NullPointerException.
	 */
	public void init(){
		companyName.setText(ac.getCompanyName());
		organization.setText(ac.getOrganization());
		linkma.setText(ac.getLinkMan());
		phoneNo.setText(ac.getPhoneNo());
		email.setText(ac.getEmail());
		identityNo.setText(ac.getIdentityNo());
		remark.setText(ac.getRemark());
	}
	@Override
	public void onClick(View v) {
	}
}
