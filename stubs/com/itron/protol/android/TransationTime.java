// Stand-in for the itron reader SDK's TransationTime: one field of the transaction a read is for.
package com.itron.protol.android;

public class TransationTime {
	String time;

	public void setTime(String time) {
		this.time = time;
	}
}
