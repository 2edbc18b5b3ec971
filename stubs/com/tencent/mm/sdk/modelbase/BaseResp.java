// Stand-in for the Tencent WeChat SDK's BaseResp: the answer handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 = OK, -2 = user cancelled, -4 = denied. */
	public int errCode;
	public String transaction;

	public abstract int getType();
}
