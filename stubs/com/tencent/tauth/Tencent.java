// Stand-in for the Tencent QQ SDK's Tencent entry point and the QQ app behind it. QQ can't run
// here: a sign-in is declined (onCancel); a share succeeds (onComplete with ret 0).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret", 0);
			result.put("targetUrl", params.getString("targetUrl"));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
			return;
		}
		listener.onComplete(result);
	}

	/** The stand-in answers at once and starts no QQ screen, so no activity result is QQ's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/**
	 * Always false here; the QQ SDK hands data's result to listener.
	 */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
