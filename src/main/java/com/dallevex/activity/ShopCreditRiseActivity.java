/*
 * Shows a shop's two verification statuses, its credit score and its settlement card, and routes
 * taps to the matching follow-up screens. init reads the session CustomerInfo once into the
 * customer field and sets both status labels and row enablement from getIsIdAuth and getIsBlAuth
 * values Y, N, REJECT and WAIT_AUDIT. onCreate then starts two requests: GetDataTask refetches
 * "customerInfo", stores it in the session and writes the score, while GetCardDataTask fetches
 * "shopInfo" and fills the card row. Row taps decide by the field captured in init, not by the
 * refreshed session value, whether to relabel or open an authentication screen.
 */
package com.dallevex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.common.ResultData;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.common.utils.StringUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.BankMessage;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.ShopInfo;

import java.util.HashMap;
import java.util.Map;

// 商店信用提升activity
public class ShopCreditRiseActivity extends AllBaseActivity implements View.OnClickListener {

	/**
	 * Captured once in init; a newer CustomerInfo stored later by GetDataTask does not change row
	 * behaviour until the screen is recreated.
	 */
	private CustomerInfo customer;/* 变量customer的数据类型为CustomerInfo */
	private TextView shenhe_status,shenhe_status2; /* 申请认证、申请认证2 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);/* 调用父类的onCreate */
		setContentView(R.layout.shop_credit_rise_activity_layout);/* 装载xml界面布局 */
		
		init();/* 初始化 */
		initView();/* 初始化窗口控件信息 */
		new GetDataTask().execute("");/* 调用加载数据方法 */
		new GetCardDataTask().execute("");/* 调用加载卡片数据方法 */
	}
	
	/**
	 * 初始化申请认证、申请认证2、决定customer的数据
	 */
	private void init() {
		shenhe_status = (TextView) findViewById(R.id.shenhe_status);
		shenhe_status2 = (TextView) findViewById(R.id.shenhe_status2);
		
		customer = (CustomerInfo)AndroidSessionUtils.get("customerInfo");
		
		// Precondition: the session must hold a CustomerInfo whose status getters return non-null
		// strings, since equals is called on them.
		if (customer.getIsIdAuth().equals("WAIT_AUDIT")) {
			shenhe_status.setText("\u5ba1\u6838\u4e2d");/* 设置控件显示文本 */
			shenhe_status.setTextColor(Color.RED);/* 确定控件字体颜色 */
			findViewById(R.id.up_row_one).setEnabled(false);/* findViewById方法找到指定id为up_row_one的组件 */
		} else if (customer.getIsIdAuth().equals("Y")){ /* 已认证 */
			shenhe_status.setText("\u5ba1\u6838\u6210\u529f");
			shenhe_status.setTextColor(Color.GREEN);
			findViewById(R.id.up_row_one).setEnabled(false);
		}
		//提升信用
		if (customer.getIsIdAuth().equals("Y")) {
			// This chain covers all four values: its Y and WAIT_AUDIT branches repeat the chain
			// above, REJECT shows the rejected text in red, and N keeps the layout's own text.
			shenhe_status.setText("\u5ba1\u6838\u6210\u529f");
			shenhe_status.setTextColor(Color.GREEN);
		} else if (customer.getIsIdAuth().equals("N")) {
		} else if (customer.getIsIdAuth().equals("REJECT")) {
			shenhe_status.setText("\u5ba1\u6838\u62d2\u7edd");
			shenhe_status.setTextColor(Color.RED);
		} else if (customer.getIsIdAuth().equals("WAIT_AUDIT")) {
			shenhe_status.setText("\u5ba1\u6838\u4e2d");
			shenhe_status.setTextColor(Color.RED);
			findViewById(R.id.up_row_one).setEnabled(false);
		}
		
		// Row two is disabled only for WAIT_AUDIT; for Y it stays clickable and onClick just
		// reapplies the label.
		if (customer.getIsBlAuth().equals("Y")) {
			shenhe_status2.setText("\u5ba1\u6838\u6210\u529f");
			shenhe_status2.setTextColor(Color.GREEN);
		} else if (customer.getIsBlAuth().equals("N")) {
		} else if (customer.getIsBlAuth().equals("REJECT")) {
			shenhe_status2.setText("\u5ba1\u6838\u62d2\u7edd");
			shenhe_status2.setTextColor(Color.RED);
		} else if (customer.getIsBlAuth().equals("WAIT_AUDIT")) {
			shenhe_status2.setText("\u5ba1\u6838\u4e2d");
			shenhe_status2.setTextColor(Color.RED);
			findViewById(R.id.up_row_two).setEnabled(false);
		}
	}

	/**
	 * initView是初始化窗口控件的方法
	 */
	private void initView() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);/* 返回 */
		findViewById(R.id.up_row_one).setOnClickListener(this);/* 身份认证 */
		findViewById(R.id.up_row_two).setOnClickListener(this);
		// Tapping the card background opens the settlement-card change screen.
		findViewById(R.id.bank_card_list_back_ground).setOnClickListener(this);/* 修改结算卡 */
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
	
	/**
	 * 控件点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mer_detial_back:
				onBackPressed();
				break;
				
			case R.id.bank_card_list_back_ground:/* 修改结算卡 */
				Intent intent;
				intent = new Intent(this, AuthenticationShopBindAccountActivity.class);
				// Tells the next screen to return to ShopManageActivity rather than here, since
				// this screen finishes.
				intent.putExtra("backActivity", "ShopManageActivity");
				intent.putExtra("username", MyApplication.getInstance().usernametext);
				// Reads the session value at tap time, unlike the row cases, which use the field
				// from init.
				CustomerInfo customer = (CustomerInfo)AndroidSessionUtils.get("customerInfo");
				intent.putExtra("useridentify", customer.getIdentityNo());
				intent.putExtra("phoneNumber", customer.getPhoneNo());
				intent.putExtra("title", "\u4fee\u6539\u7ed3\u7b97\u5361");
				startActivity(intent);
				finish();
				break;
				
			case R.id.up_row_one:/* 身份认证 */
				//判断用户是否已经认证
				if (this.customer.getIsIdAuth().equals("Y")) {
					// Y and WAIT_AUDIT only relabel; WAIT_AUDIT also disables the row so later
					// taps no longer reach onClick.
					shenhe_status.setText("\u5ba1\u6838\u6210\u529f");
					shenhe_status.setTextColor(Color.GREEN);
				} else if (this.customer.getIsIdAuth().equals("N")) {/* 用户未认证 */
					intent = new Intent(this, AuthenticationDetailedActivity.class);
					startActivity(intent);
					finish();
				} else if (this.customer.getIsIdAuth().equals("REJECT")) {
					shenhe_status.setText("\u5ba1\u6838\u62d2\u7edd");
					shenhe_status.setTextColor(Color.RED);
					// REJECT shows the rejected label and then, like N, opens the identity
					// authentication screen and closes this one.
					intent = new Intent(this, AuthenticationDetailedActivity.class);
					startActivity(intent);
					finish();
				} else if (this.customer.getIsIdAuth().equals("WAIT_AUDIT")) {
					shenhe_status.setText("\u5ba1\u6838\u4e2d");
					shenhe_status.setTextColor(Color.RED);
					findViewById(R.id.up_row_one).setEnabled(false);
				}
				break;
				
			case R.id.up_row_two:
				if (this.customer.getIsBlAuth().equals("Y")) {
					shenhe_status2.setText("\u5ba1\u6838\u6210\u529f");
					shenhe_status2.setTextColor(Color.GREEN);
				} else if (this.customer.getIsBlAuth().equals("N")) {
					// Same rules as row one, but for the getIsBlAuth status and
					// AuthenticationDetailedTwoActivity.
					intent = new Intent(this, AuthenticationDetailedTwoActivity.class);
					startActivity(intent);
					finish();
				} else if (this.customer.getIsBlAuth().equals("REJECT")) {
					shenhe_status2.setText("\u5ba1\u6838\u62d2\u7edd");
					shenhe_status2.setTextColor(Color.RED);
					intent = new Intent(this, AuthenticationDetailedTwoActivity.class);
					startActivity(intent);
					finish();
				} else if (this.customer.getIsBlAuth().equals("WAIT_AUDIT")) {
					shenhe_status2.setText("\u5ba1\u6838\u4e2d");
					shenhe_status2.setTextColor(Color.RED);
					findViewById(R.id.up_row_two).setEnabled(false);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * 加载数据异步
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		AlertDialog myDialog;
		
		/**
		 * The loading dialog appears when the task is constructed in onCreate, before execute;
		 * each branch of onPostExecute dismisses it.
		 */
		public GetDataTask(){
			MyToast.showDialog(ShopCreditRiseActivity.this,
					"\u6570\u636e\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e~",
					R.layout.mydialog_network_load);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String responseString = "";/* 服务器反馈数据 */
			
			try {
				Map<String, Object> requestData = new HashMap<String, Object>(); /* 请求数据 */
				HttpPostUtil httPostUtil = new HttpPostUtil(/* Http post通讯 */
						HttpPostUtil.HttpMethod.GET, /* get方法查询 */
						"customerInfo");

				// The customer number comes from the task argument, which onCreate passes as "",
				// unlike GetCardDataTask, which reads MyApplication.
				requestData.put("customerNo", params[0]);
				
				RequestParamsUtil.genRequestData(httPostUtil, requestData); /* 组装数据 */
				
				responseString = httPostUtil.doSend(); /* 发包 */
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}
		
		/**
		 * 显示数据
		 */
		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply means the request failed or threw, and produces a network
			// toast.
			if (result != null && !result.isEmpty()) {
				try {
					// Dismissed before parsing so the dialog also closes when parsing throws.
					MyToast.dismissDialog();/* 关闭加载提示框 */
					ResultData r = JacsonUtils.json2T(result,ResultData.class); /* 解析json */
					
					if ("00".equals(r.getResponseCode())) { /* 请求是否成功 */
						/* 得到服务器应答的实际数据 */
						String reqData = RequestParamsUtil.parseResponseData(r .getResponseData()); 
						
						/* 解析最终数据 */
						CustomerInfo customerinfo = JacsonUtils.json2T(
								reqData, CustomerInfo.class);
						// Stored only when parsing yields a customer, so the session value that
						// init and onClick rely on is never replaced by null.
						if (customerinfo != null) {/* 将信用点填写到控件 */
							AndroidSessionUtils.put("customerInfo", customerinfo);
							CurrentAppOption.setViewString(findViewById(R.id.credit_dangqian) , ""+customerinfo.getCustomerScore());
						}
					} else {/* 返回结果有问题 */
						// A non-"00" code shows the server's responseInfo text.
						MyToast.dismissDialog();
						Toast.makeText(ShopCreditRiseActivity.this,
								r.getResponseInfo(), Toast.LENGTH_SHORT)
						.show();
					}
				} catch (Exception e) {
					// Any exception while parsing or updating views shows a fixed format-error
					// toast.
					MyToast.dismissDialog();
					Toast.makeText(ShopCreditRiseActivity.this,
							"\u8fd4\u56dejson\u6570\u636e\u683c\u5f0f\u9519\u8bef~", Toast.LENGTH_SHORT).show();
					
				}
			} else {
				Toast.makeText(ShopCreditRiseActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5~",
						Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}
	}
	
	//加载结算卡的信息
	public class GetCardDataTask extends AsyncTask<String, Void, String> {

		String type;

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg) {
			String responseString = "";
			Map<String, Object> requestData = new HashMap<String, Object>(); /* 请求数据 */
			try {
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(/* Http post通讯 */
						HttpPostUtil.HttpMethod.GET, /* get方法查询 */
						"shopInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData); /* 组装数据 */
				responseString = httPostUtil.doSend(); /* 发包 */

			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseString;
		}

		protected void onPostExecute(String result) {

			if (result == null) {
				return;
			}
			/* 得到目标jsonobject */
			if (!result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);/* 解析json */
					/* 网络通讯成功 */
					if ("00".equals(r.getResponseCode())) {/* 请求是否成功 */
						// Shown before parsing, so if a later step throws the row stays visible
						// with only the fields already set.
						findViewById(R.id.fustore_debit_card_layout).setVisibility(View.VISIBLE);
						/* 得到服务器应答的实际数据 */
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						/* 解析最终数据 */
						ShopInfo shopInfo = JacsonUtils.json2T(reqData, ShopInfo.class);/* 将JSON解析为ShopInfo */
						
						DrawableProvider provider = new DrawableProvider(ShopCreditRiseActivity.this);/* 构造函数 */
						
						// The bank code selects the icon, the background colour and, with the bank
						// name, the displayed text.
						findViewById(R.id.bank_card_list_item_icon).setBackgroundResource(BankMessage.getBankIconImageResourceId(shopInfo.getBankCode()));/* 银行ICO图标 */
						findViewById(R.id.bank_card_list_back_ground).setBackgroundDrawable(
										provider.getRoundRectAndColor(" ", BankMessage.getBankGroundColor(shopInfo.getBankCode())));/* 银行背景颜色 */

						CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_name),
								BankMessage.getBankCardText(shopInfo.getBankCode(),shopInfo.getBankName()));/* 银行名称 */
						
						CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_type) ,"\u50a8\u84c4\u5361");/* 储蓄卡 */

						CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_number),
								StringUtils.getShowPanStr6_4(shopInfo.getBankNo()));/* 卡号 */
						
					} else {/* 网络通讯失败 */
						// Only a non-"00" code hides the card row; empty replies and exceptions
						// leave its visibility unchanged without any message.
						findViewById(R.id.fustore_debit_card_layout).setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
