/*
 * Shows an address screen with two actions: the title-bar back button runs the default back
 * behaviour, and the find_more text opens Address_Two_Activity.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallevex.R;

public class Address_One_Activity extends Activity implements View.OnClickListener {
	
	private TextView find_more;	
	private ImageButton mer_detial_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_one_activity);
		
		initView();
		setListener();
	}
	
	private void initView() {		
		find_more = (TextView) findViewById(R.id.find_more);	
		mer_detial_back = (ImageButton) findViewById(R.id.mer_detial_back);
	}

	private void setListener() {
		find_more.setOnClickListener(this);
		mer_detial_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.mer_detial_back:
			onBackPressed();			
			break;
		case R.id.find_more:
			Intent intent = new Intent(this, Address_Two_Activity.class);
			startActivity(intent);
			// Finishes this screen after starting the next, so back from Address_Two_Activity does
			// not return here.
			finish();
			break;
					
		default:
			break;
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}
}
