// Stand-in for the itron reader SDK's TransationType: one field of the transaction a read is for.
package com.itron.protol.android;

public class TransationType {
	String type;

	public void setType(String type) {
		this.type = type;
	}
}
