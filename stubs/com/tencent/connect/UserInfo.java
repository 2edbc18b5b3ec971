// Stand-in for the Tencent QQ SDK's UserInfo: the signed-in QQ user's profile query. No one is signed in
// here, so the query fails.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		// Always fails here; the QQ SDK asks its server instead.
		listener.onError(new UiError(100030, "未登录"));
	}
}
