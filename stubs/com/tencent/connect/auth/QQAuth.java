// Stand-in for the Tencent QQ SDK's QQAuth: the QQ sign-in session. Sign-in is declined here, so no session is valid.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return token;
	}
}
