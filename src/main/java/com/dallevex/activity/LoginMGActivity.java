/*
 * Login choice screen. The merchant button opens LoginNormalActivity and closes this screen. The
 * other button sends an auth request with scope snsapi_userinfo and state login through the shared
 * WXapi.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallevex.R;
import com.dallevex.common.HttpSender;
import com.dallevex.model.AllBaseActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录方式选择：商户账号登录或微信登录。微信的回调页WXEntryActivity用WXapi处理结果，把授权码放进WxCode。
 */
public class LoginMGActivity extends AllBaseActivity implements View.OnClickListener {

	/**
	 * Static so the callback activity reaches the same registered instance; each onCreate replaces
	 * it.
	 */
	public static IWXAPI WXapi;
	public static String WxCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page_activity_main_manager);
		// The instance is created and registered under HttpSender.WX_APP_ID before either button
		// can trigger sendReq.
		WXapi = WXAPIFactory.createWXAPI(this, HttpSender.WX_APP_ID, true);
		WXapi.registerApp(HttpSender.WX_APP_ID);
		findViewById(R.id.login_page_activity_main_btn).setOnClickListener(this);
		findViewById(R.id.login_page_activity_main_btn_weixin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_page_activity_main_btn:
			// 商户登录页返回时会重新打开本页
			startActivity(new Intent(this, LoginNormalActivity.class));
			finish();
			break;
		case R.id.login_page_activity_main_btn_weixin:
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			// sendReq only hands the request over; the authorization result arrives later through
			// the callback activity, not in this method.
			WXapi.sendReq(req);
			break;
		}
	}
}
