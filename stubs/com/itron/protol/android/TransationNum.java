// Stand-in for the itron reader SDK's TransationNum: one field of the transaction a read is for.
package com.itron.protol.android;

public class TransationNum {
	String num;

	public void setNum(String num) {
		this.num = num;
	}
}
