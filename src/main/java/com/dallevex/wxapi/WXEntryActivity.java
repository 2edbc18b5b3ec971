/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass the intent to the shared
 * LoginMGActivity.WXapi, which calls back onReq or onResp. Share results (type 2) and type 1
 * results each show a toast chosen by errCode and then close the activity. A successful SendAuth
 * response leaves its code in the static LoginMGActivity.WxCode.
 */
package com.dallevex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.dallevex.activity.LoginMGActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			LoginMGActivity.WXapi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

		finish();
	}

	@Override
	public void onResp(BaseResp resp)

	{
		if (resp.getType() == 2) // 微信分享
		{

			// Codes other than 0, -2 and -4 show no toast, but the activity still finishes.
			switch (resp.errCode) {
				case 0:
					Toast.makeText(WXEntryActivity.this, "分享成功!", Toast.LENGTH_SHORT)
							.show();
					break;
				case -2:
					Toast.makeText(WXEntryActivity.this, "分享取消!", Toast.LENGTH_SHORT)
							.show();
					break;
				case -4:
					Toast.makeText(WXEntryActivity.this, "分享出错!", Toast.LENGTH_SHORT)
							.show();
					break;
			}
			finish();
		}
		if (resp.getType() == 1) {


			String result = "";
			switch (resp.errCode) {
				case 0:
					result = "发送成功";
					Toast.makeText(this, result, Toast.LENGTH_LONG).show();
					if(resp instanceof SendAuth.Resp){
						final SendAuth.Resp sendResp = (SendAuth.Resp) resp;

						// The auth code is passed back only through this static field.
						LoginMGActivity.WxCode = sendResp.code;
					}

					finish();
					break;
				case -2:
					result = "发送取消";
					Toast.makeText(this, result, Toast.LENGTH_LONG).show();
					finish();
					break;
				case -4:
					result = "发送被拒绝";
					Toast.makeText(this, result, Toast.LENGTH_LONG).show();
					finish();
					break;

				default:
					result = "发送返回";
					Toast.makeText(this, result, Toast.LENGTH_LONG).show();
					finish();
					break;
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		LoginMGActivity.WXapi.handleIntent(intent, this);
		finish();

	}
}
