/*
 * Toggles parts of the withdrawal screen by switching view visibility in onClick. want_more
 * expands the discount list, want_more1 collapses it again, and dis_use_discount replaces the
 * whole section with the tixian_youhuiquan image. The views are looked up once in onCreate, and
 * initView attaches the listeners only after those lookups, since it dereferences the fields. Back
 * returns to MoneyBagActivity.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.R;

/**
 * Screen with a collapsible discount section.
 */
public class WithdrawT0 extends Activity implements View.OnClickListener {

	
	private ImageView want_more;
	private ImageView want_more1;
	private ImageView tixian_youhuiquan;
	private TextView press_toget1;
	private TextView press_toget2;
	private TextView dis_use_discount;
	private LinearLayout discount_show;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, or Android throws at
		// runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_t0);
		
		want_more=(ImageView) findViewById(R.id.want_more);
		want_more1=(ImageView) findViewById(R.id.want_more1);
		tixian_youhuiquan=(ImageView) findViewById(R.id.tixian_youhuiquan);
		press_toget1=(TextView) findViewById(R.id.press_toget1);
		press_toget2=(TextView) findViewById(R.id.press_toget2);
		dis_use_discount=(TextView) findViewById(R.id.dis_use_discount);
		discount_show=(LinearLayout) findViewById(R.id.discount_show);
		initView();
	}

	public void initView() {
		 want_more.setOnClickListener(this);
		 want_more1.setOnClickListener(this);
		 dis_use_discount.setOnClickListener(this);
	}

	 
	public void onClick(View v) {
		switch (v.getId()) {
		// Expanded state: the two hint texts and the expand arrow hide, while the discount list
		// and the collapse arrow show; want_more1 reverses exactly these five views.
		case R.id.want_more:
			press_toget1.setVisibility(View.GONE);
			press_toget2.setVisibility(View.GONE);
			discount_show.setVisibility(View.VISIBLE);
			want_more.setVisibility(View.GONE);
			want_more1.setVisibility(View.VISIBLE);
			break;
		case R.id.want_more1:
			press_toget1.setVisibility(View.VISIBLE);
			press_toget2.setVisibility(View.VISIBLE);
			discount_show.setVisibility(View.GONE);
			want_more.setVisibility(View.VISIBLE);
			want_more1.setVisibility(View.GONE);
			break;
		// This hides both arrows as well, so afterwards no click in this activity can bring the
		// discount list back.
		case R.id.dis_use_discount:
			tixian_youhuiquan.setVisibility(View.VISIBLE);
			discount_show.setVisibility(View.GONE);
			press_toget1.setVisibility(View.GONE);
			press_toget2.setVisibility(View.GONE);
			want_more.setVisibility(View.GONE);
			want_more1.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed has already begun finishing this activity; MoneyBagActivity is then
		// started on top, and the finish() that follows repeats the request.
		Intent intent=new Intent(this,MoneyBagActivity.class);
		startActivity(intent);
		finish();
	}
	
}
