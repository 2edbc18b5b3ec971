// Stand-in for the Tencent WeChat SDK's WXAPIFactory and the WeChat app behind it. WeChat can't run
// here: a sign-in is declined (errCode -4) unless a test granted a code with grantNextLogin; a share
// succeeds (errCode 0). The answer goes to <package>.wxapi.WXEntryActivity in the Intent's extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static String grantedCode;

	/** Test hook: the next sign-in request is granted and answers with this code. */
	public static void grantNextLogin(String code) {
		grantedCode = code;
	}

	/**
	 * appId and checkSignature are ignored here; the WeChat SDK checks WeChat's signing when
	 * checkSignature is true.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("wx_type", req.getType());
				intent.putExtra("wx_transaction", req.transaction);
				if (req instanceof SendAuth.Req) {
					intent.putExtra("wx_errcode", grantedCode == null ? -4 : 0);
					intent.putExtra("wx_code", grantedCode);
					grantedCode = null;
				} else {
					intent.putExtra("wx_errcode", 0);
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_type")) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra("wx_type", 0) == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("wx_code");
					resp = auth;
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.errCode = intent.getIntExtra("wx_errcode", -4);
				resp.transaction = intent.getStringExtra("wx_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
