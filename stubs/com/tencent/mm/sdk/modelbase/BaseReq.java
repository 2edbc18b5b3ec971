// Stand-in for the Tencent WeChat SDK's BaseReq: a request the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX). */
	public abstract int getType();
}
