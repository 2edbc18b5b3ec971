// Stand-in for the itron reader SDK's TransactionInfo: the transaction (date, time, currency, number,
// type) a card read is for.
package com.itron.protol.android;

public class TransactionInfo {
	TransactionDateTime dateTime;
	TransationCurrencyCode currencyCode;
	TransationNum num;
	TransationTime time;
	TransationType type;

	public void setDateTime(TransactionDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public void setCurrencyCode(TransationCurrencyCode currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setNum(TransationNum num) {
		this.num = num;
	}

	public void setTime(TransationTime time) {
		this.time = time;
	}

	public void setType(TransationType type) {
		this.type = type;
	}
}
