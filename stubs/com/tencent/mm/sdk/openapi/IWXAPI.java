// Stand-in for the Tencent WeChat SDK's IWXAPI: the app's handle on the WeChat sign-in and share service.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Answers through the app's wxapi.WXEntryActivity, as WeChat would. */
	boolean sendReq(BaseReq req);

	/** Hands the answer an Intent to WXEntryActivity carries to handler.onResp; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
