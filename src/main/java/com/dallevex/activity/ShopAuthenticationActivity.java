/*
 * Collects the shop-opening form (legal person, ID number, bank card number, expiry date, CVV,
 * reserved phone number and verification code) together with the customer number, and submits it
 * in a background task. GetDataAsyncTask shows a progress dialog as soon as it is constructed and
 * sends the fields as a registeCustomer request. On response code "00" it opens
 * CreditCardSecurityCodeActivity and closes this screen. An empty reply, any other code or an
 * unparsable reply shows a toast and dismisses the dialog.
 */
package com.dallevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.AllBaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册 填写开店 信息
 */
public class ShopAuthenticationActivity extends AllBaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_authentication_activity_layout);
		initView();
		setListener();
	}

	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"我要开店");
	}

	private void setListener() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.next_btn:
			String customerNo =MyApplication.getInstance().customerno;
			String idendityNo = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_idendityNo));
			String legalPerson = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_legalPerson));
			String pan = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_pan));
			String effectDate = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_effectDate));
			String cvv = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_cvv));
			String phoneNo = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_phoneNo));
			String verifyCode = CurrentAppOption.getViewString(findViewById(R.id.authentication_page_two_verifyCode));
			GetDataAsyncTask task = new GetDataAsyncTask(this);
			// The argument order must match the indexes read in doInBackground: legalPerson goes
			// second even though idendityNo is read from its view first.
			task.execute(customerNo,legalPerson,idendityNo,pan,effectDate,cvv,phoneNo,verifyCode);
			break;
		default:
			break;
		}
	}
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		private Activity context;

		public GetDataAsyncTask(Activity context) {
			this.context = context;
			// The dialog appears when the task is constructed, before execute runs; onPostExecute
			// dismisses it on each failure path.
			MyToast.showDialog(context, "提交中,请稍后~", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building or sending the request throws, and onPostExecute reports an
			// empty result as a network problem.
			String result = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", params[0]);// 商家编号
				requestData.put("legalPerson", params[1]);// 法人姓名
				requestData.put("idendityNo", params[2]);// 身份证件号码
				requestData.put("pan", params[3]);// 银行卡号
				requestData.put("effectDate", params[4]);// 有效期
				requestData.put("cvv2", params[5]);// 安全码
				requestData.put("phoneNo", params[6]);// 预留手机号
				requestData.put("verifyCode", params[7]);// 验证码
				
				// Sends the map through HttpPostUtil with the GET method and the registeCustomer
				// action; RequestParamsUtil fills the request from the map.
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "registeCustomer");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				Toast.makeText(context, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				// Only response code 00 counts as success; any other code shows the server's
				// responseInfo text as a toast.
				if ("00".equals(r.getResponseCode())) {
					Intent intent = new Intent(context,CreditCardSecurityCodeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(context, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
					MyToast.dismissDialog();
				}
			} catch (Exception e) {
				// Reached when the reply cannot be mapped onto ResultData, or when any other
				// exception occurs while handling it.
				Toast.makeText(context, "返回json数据格式错误~", Toast.LENGTH_SHORT)
						.show();
				MyToast.dismissDialog();
			}
		}
	}
	/**
	 * 11位的手机号码判断
	 */
	public static boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits: 13 followed by any digit, 15 followed by any digit but 4, or
		// 18 followed by 0 or 5-9, then eight more digits. For example, 13912345678 matches, while
		// 15412345678 and 18112345678 do not. mobiles must not be null.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
