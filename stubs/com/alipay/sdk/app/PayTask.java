// Stand-in for the Alipay SDK's PayTask: the Alipay payment service. Billing can't run here: a payment
// answers unpaid (resultStatus 6001, user cancelled) unless a test called setPays(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean pays;

	/** Test hook: whether the following payments are paid (9000) or not (6001). */
	public static void setPays(boolean pay) {
		pays = pay;
	}

	public PayTask(Activity activity) {
	}

	/** Answers in the form resultStatus={..};memo={..};result={..}; a paid result echoes the order. */
	public String pay(String payInfo) {
		if (pays) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
