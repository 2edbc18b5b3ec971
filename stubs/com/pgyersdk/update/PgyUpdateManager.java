// Stand-in for the Pgyer SDK's PgyUpdateManager: the Pgyer app store's update check. The store can't
// be reached here: it answers "no update" unless a test offered one with offerUpdate.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyUpdateManager {
	private static String offeredURL;

	/** Test hook: the store offers a build at this URL from now on (null: no update again). */
	public static void offerUpdate(String downloadURL) {
		offeredURL = downloadURL;
	}

	/** Answers on the main thread after the caller's current work (e.g. onCreate) finishes. */
	public static void register(Activity activity, final UpdateManagerListener listener) {
		final String url = offeredURL;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (url == null) {
					listener.onNoUpdateAvailable();
					return;
				}
				try {
					listener.onUpdateAvailable(new JSONObject().put("downloadURL", url).toString());
				} catch (JSONException e) {
					listener.onNoUpdateAvailable();
				}
			}
		});
	}
}
