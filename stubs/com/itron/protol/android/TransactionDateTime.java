// Stand-in for the itron reader SDK's TransactionDateTime: one field of the transaction a read is for.
package com.itron.protol.android;

public class TransactionDateTime {
	String dateTime;

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
