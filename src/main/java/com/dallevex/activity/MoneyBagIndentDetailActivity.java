/*
 * Loads and shows one order's details. onCreate reads "orderId" from the intent and starts
 * GetDataAsyncTask at once, and that task sends it with GET to "orderDetail". When the code is
 * "00", the task decodes responseData into an OrderDetail and fills the result views; any other
 * code shows the server message. Both the back button and the next button call onBackPressed.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.OrderDetail;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单详情
 * 
 */
public class MoneyBagIndentDetailActivity extends AllBaseActivity implements
		View.OnClickListener {

	private String OrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_bag_indent_detail_activity_layout);
		initView();
		setListener();
		// OrderId is read after the views are set up and passed directly to the task as params[0].
		OrderId = CurrentAppOption.geIntentExtra(this, "orderId");
		new GetDataAsyncTask(this).execute(OrderId);
	}

	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				"订单详情");
	}

	private void setListener() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.next_btn:
			onBackPressed();
			break;
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// Matches 11 digits starting with 13, with 15 followed by any digit except 4, or with 18
		// followed by 0 or 5–9; for example "15412345678" fails and "15912345678" matches.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The activity is held for the toasts in onPostExecute, while the field lookups go through
		 * the enclosing activity.
		 */
		private Activity context;

		public GetDataAsyncTask(Activity context) {
			this.context = context;
			// Showing the dialog in the constructor means it is visible before execute is called
			// in onCreate.
			MyToast.showDialog(context, "提交中,请稍后~",
					R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Exceptions are swallowed without logging, so any failure reaches onPostExecute as an
			// empty string.
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("orderId", params[0]);
				HttpPostUtil httPostUtil = null;
				try {
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"orderDetail");
					RequestParamsUtil.genRequestData(httPostUtil, requestData);
					s = httPostUtil.doSend();
				} catch (Exception e) {

				}
				return s;
			} catch (Exception e) {

			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						// 成功
						String reqData = RequestParamsUtil.parseResponseData(r
								.getResponseData());
						OrderDetail detail = JacsonUtils.json2T(reqData,
								OrderDetail.class);
						// Only a status exactly equal to "失败" shows the failure image and text;
						// any other value, including null, shows success.
						if ("失败".equals(detail.getStatus())) {
							CurrentAppOption.setViewImage(findViewById(R.id.result_image),R.drawable.shibai);
							CurrentAppOption.setViewString(findViewById(R.id.result_text),"交易失败");
						} else {
							CurrentAppOption.setViewImage(findViewById(R.id.result_image),R.drawable.chenggong);
							CurrentAppOption.setViewString(findViewById(R.id.result_text),"交易成功");
						}
						CurrentAppOption.setViewString(findViewById(R.id.result_amount),detail.getAmount() + "");
						CurrentAppOption.setViewString(findViewById(R.id.result_type_other),detail.getTransType());
						CurrentAppOption.setViewString(findViewById(R.id.result_trans_time),detail.getTransTime());
						// The card number view is always set to an empty string.
						CurrentAppOption.setViewString(findViewById(R.id.result_card_number),"");
						CurrentAppOption.setViewString(findViewById(R.id.result_externalId),detail.getExternalId());
						CurrentAppOption.setViewString(findViewById(R.id.text_feilv),detail.getFee()+"");
						CurrentAppOption.setViewString(findViewById(R.id.bank_name),detail.getIssuer() );
						CurrentAppOption.setViewString(findViewById(R.id.card_type),detail.getCareType());
						detail.getAmount();
						// The dialog closes only after every view is filled; if a field lookup
						// throws first, the catch shows the format toast and closes it instead.
						MyToast.dismissDialog();
					} else {
						Toast.makeText(context, r.getResponseInfo(),
								Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					Toast.makeText(context, "返回json数据格式错误~", Toast.LENGTH_SHORT)
							.show();
					MyToast.dismissDialog();
				}
			} else {
				Toast.makeText(context, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}

	}
}
