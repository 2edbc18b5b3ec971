// Stand-in for the itron reader SDK's TransationCurrencyCode: one field of the transaction a read is for.
package com.itron.protol.android;

public class TransationCurrencyCode {
	String code;

	public void setCode(String code) {
		this.code = code;
	}
}
