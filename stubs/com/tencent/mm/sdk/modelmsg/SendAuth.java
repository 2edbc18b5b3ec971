// Stand-in for the Tencent WeChat SDK's SendAuth: the WeChat sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {
		/** The sign-in code the app trades for the user's identity; null unless granted. */
		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
