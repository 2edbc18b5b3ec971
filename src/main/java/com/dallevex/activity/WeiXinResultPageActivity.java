/*
 * Shows the outcome of a WeChat scan payment that the previous screen left in the session store
 * under "wechatPayResult". onCreate reads that object once. It treats the object as a
 * WebChartQuery if it is one and otherwise as a WebChartSuccess, and sets flag from whether its
 * status equals "SUCCESS". initView then sizes the header and eleven label rows and fills their
 * values from whichever object matches flag. The tableRow8 action either moves on to
 * MoneyBagActivity after a success or closes the page like the back key, and it is hidden when the
 * "backActivity" extra names WeixinDealFragment.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.UIhelper;
import com.dallevex.R;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.WebChartQuery;
import com.dallevex.model.message.WebChartSuccess;

/**
 * 微信收款结果页
 */
public class WeiXinResultPageActivity extends AllBaseActivity implements
		View.OnClickListener {
	/**
	 * Filled in onCreate by the session object's runtime type, so only one of Wquery and Wsuccess
	 * is ever assigned.
	 */
	private WebChartQuery Wquery;
	private WebChartSuccess Wsuccess;
	/**
	 * True only when the status equals "SUCCESS" exactly (case-sensitive); it chooses the row
	 * contents in initView and what the tableRow8 click does.
	 */
	boolean flag = false;
	String result;
	/**
	 * Only the value "WeixinDealFragment" changes anything, by hiding tableRow8 at the end of
	 * initView.
	 */
	String backActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_xin_result_activity_layout);

		// Read before initView because every row value comes from this object; the key matches the
		// one WeiXinTypeActivity writes on success and on polling timeout.
		Object obj = AndroidSessionUtils.get("wechatPayResult");
		backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
		// The polling-timeout path of WeiXinTypeActivity stores a WebChartQuery, so that case
		// lands in this branch.
		if (obj instanceof WebChartQuery) {
			Wquery = (WebChartQuery) obj;
			// Both arms copy the same getResult text; only flag differs between them.
			if ("SUCCESS".equals(Wquery.getStatus())) {
				flag = true;
				result = Wquery.getResult();
			} else {
				flag = false;
				result = Wquery.getResult();
			}
		} else {
			Wsuccess = (WebChartSuccess) obj;
			if ("SUCCESS".equals(Wsuccess.getStatus())) {
				flag = true;
				result = Wsuccess.getResult();
			} else {
				flag = false;
				result = Wsuccess.getResult();
			}
		}
		initView();
	}

	private void initView() {
		// Both listeners route to onClick; tableRow8 may be hidden again at the end of this
		// method.
		findViewById(R.id.tableRow8).setOnClickListener(this);

		findViewById(R.id.mer_detial_back).setOnClickListener(this);

		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"微信收款结果");

		// 头部
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.head_row), 130, 0,
				null, null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.head_icon), 90,
				90, null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.head_text), 34, 0,
				Color.BLACK);

		// 信息栏
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.message_frame), 0,
				0, null, new int[] { 20, 30, 20, 0 });

		// Every row follows one pattern: the row size is fixed first, then its title in grey
		// 0xff7c7c7c and its value in black, both at 24. row_one uses 80 where rows two to eleven
		// use 60.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_one), 80, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_one_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_one_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_two), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_two_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_two_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_three), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_three_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_three_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_four), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_four_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_four_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_five), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_five_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_five_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_six), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_six_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_six_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_seven), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_seven_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_seven_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_eight), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eight_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eight_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_nine), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_nine_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_nine_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_ten), 60, 0,
				null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_ten_title), 24, 0,
				0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_ten_text), 24, 0,
				Color.BLACK);

		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_eleven), 60,
				0, null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eleven_title), 24,
				0, 0xff7c7c7c);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eleven_text), 24, 0,
				Color.BLACK);

		// button
		UIhelper.fixUINormalBtn(findViewById(R.id.commit));

		// The success branch reads only Wsuccess and the failure branch only Wquery, so
		// WeiXinTypeActivity stores a paid order as a WebChartSuccess. A failed WebChartSuccess
		// leaves Wquery null.
		if (flag)// 成功
		{
			// Row four shows the fixed label 微信支付 and row ten the issuer from the reply. Row seven
			// carries the transaction id, which the failure branch leaves blank.
			CurrentAppOption.setViewString(findViewById(R.id.head_text),
					Wsuccess.getResult());
			CurrentAppOption.setViewString(findViewById(R.id.row_one_text), ""
					+ Wsuccess.getAmount());
			CurrentAppOption.setViewString(findViewById(R.id.row_two_text),
					MyApplication.getInstance().customerno);
			CurrentAppOption.setViewString(findViewById(R.id.row_three_text),
					Wsuccess.getReceiveType());
			CurrentAppOption.setViewString(findViewById(R.id.row_four_text),
					"微信支付");
			CurrentAppOption.setViewString(findViewById(R.id.row_five_text),
					Wsuccess.getOrderId());
			CurrentAppOption.setViewString(findViewById(R.id.row_six_text), "");
			CurrentAppOption.setViewString(findViewById(R.id.row_seven_text),
					Wsuccess.getTransactionId());
			CurrentAppOption.setViewString(findViewById(R.id.row_eight_text),
					Wsuccess.getTransTime());
			CurrentAppOption.setViewString(findViewById(R.id.row_nine_text),
					Wsuccess.getStatus());
			CurrentAppOption.setViewString(findViewById(R.id.row_ten_text),
					Wsuccess.getIssuer());
			CurrentAppOption.setViewString(findViewById(R.id.row_eleven_text),
					"Android");
		} else// 失败
		{
			CurrentAppOption.setViewString(findViewById(R.id.head_text),
					Wquery.getResult());
			CurrentAppOption.setViewString(findViewById(R.id.row_one_text), ""
					+ Wquery.getAmount());
			// customerno is read from the MyApplication instance rather than the reply, so both
			// branches show the same value here.
			CurrentAppOption.setViewString(findViewById(R.id.row_two_text),
					MyApplication.getInstance().customerno);
			CurrentAppOption.setViewString(findViewById(R.id.row_three_text),
					Wquery.getReceiveType());
			// On failure row four shows usernametext from MyApplication where success shows a
			// fixed label, and row ten shows a fixed label where success shows the issuer.
			CurrentAppOption.setViewString(findViewById(R.id.row_four_text),
					MyApplication.getInstance().usernametext);
			CurrentAppOption.setViewString(findViewById(R.id.row_five_text),
					Wquery.getOrderId());
			CurrentAppOption.setViewString(findViewById(R.id.row_six_text), "");
			CurrentAppOption.setViewString(findViewById(R.id.row_seven_text), "");
			CurrentAppOption.setViewString(findViewById(R.id.row_eight_text),
					Wquery.getTransTime());
			CurrentAppOption.setViewString(findViewById(R.id.row_nine_text),
					Wquery.getStatus());
			CurrentAppOption.setViewString(findViewById(R.id.row_ten_text),
					"微信扫码收款");
			CurrentAppOption.setViewString(findViewById(R.id.row_eleven_text),
					"Android");
		}

		// Checked after the rows are filled; with this caller the tableRow8 branch of onClick can
		// no longer be reached.
		if ("WeixinDealFragment".equals(backActivity)) {
			findViewById(R.id.tableRow8).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Same exit as the QR page: appDing, then finish. Because the QR page finished itself
		// before opening this one, going back returns to the screen before it.
		CurrentAppOption.appDing();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tableRow8:
			// After a success this page is replaced by MoneyBagActivity and finished, so back from
			// there does not return here; after a failure the row just closes the page.
			if (flag) {
				Intent intent = new Intent(this, MoneyBagActivity.class);
				startActivity(intent);
				finish();
			} else {
				onBackPressed();
			}

			break;
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}
}
