// Stand-in for the Pgyer SDK's UpdateManagerListener: the app's answer to the update check.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** Reads the update JSON ({"downloadURL":...}); null if it is not that JSON. */
	public static AppBean getAppBeanFromString(String result) {
		try {
			return new AppBean(new JSONObject(result).getString("downloadURL"));
		} catch (JSONException e) {
			return null;
		}
	}

	public static void startDownloadTask(Activity activity, String downloadURL) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
	}
}
