/*
 * Serializable holder for the fields of one card payment request, each one a String with a plain
 * getter and setter. Nothing is checked, parsed or converted: each setter stores the reference it
 * is given and each getter returns it. Any format rules for amount, currency, expiry date or card
 * data are therefore up to the code that fills and reads the object. Fields that are never set
 * stay null.
 */
package com.dallevex.model;

import java.io.Serializable;

/*
 * 消费bean
 * 
 * */
public class Consumption implements Serializable{
	
	/**
	 * Kept as a String rather than a boolean, so the values it takes are whatever its callers
	 * agree on; it is declared with its accessors ahead of the other fields.
	 */
	private String isQuick;
	public String getIsQuick() {
		return isQuick;
	}
	public void setIsQuick(String isQuick) {
		this.isQuick = isQuick;
	}
	private String customerNo;
    
	private String posCati;
	private String posSn;
	private String psamId;
	private String pan;
	private String track1;
	private String track2;
	private String track3;
	/**
	 * Stored as a plain field of a Serializable class, so it is written out with the other fields
	 * whenever an instance is serialized.
	 */
	private String pin;
	private String currency_type;//交易币种
	/**
	 * Kept as text, so no rounding or unit conversion happens here; the amount passes through
	 * exactly as it was set.
	 */
	private String amount;//交易金额
    private String cardSequenceNo;//卡序列号
    private String icSystemRelated;//IC卡集成系统数据
    private String sign;//MAC
    private String externalId;//POS终端外部流水号
    private String dateExpiration;//到期日
    private String field63;
    
    
	/**
	 * The accessors below follow the same pattern as those for isQuick: no null checks and no
	 * copies, and the last value set is the one returned.
	 */
	public String getCustomerNo() {
		return customerNo;
	}
	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}
	public String getPosCati() {
		return posCati;
	}
	public void setPosCati(String posCati) {
		this.posCati = posCati;
	}
	public String getPosSn() {
		return posSn;
	}
	public void setPosSn(String posSn) {
		this.posSn = posSn;
	}
	public String getPsamId() {
		return psamId;
	}
	public void setPsamId(String psamId) {
		this.psamId = psamId;
	}
	public String getPan() {
		return pan;
	}
	public void setPan(String pan) {
		this.pan = pan;
	}
	public String getTrack1() {
		return track1;
	}
	public void setTrack1(String track1) {
		this.track1 = track1;
	}
	public String getTrack2() {
		return track2;
	}
	public void setTrack2(String track2) {
		this.track2 = track2;
	}
	public String getTrack3() {
		return track3;
	}
	public void setTrack3(String track3) {
		this.track3 = track3;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getCurrency_type() {
		return currency_type;
	}
	public void setCurrency_type(String currency_type) {
		this.currency_type = currency_type;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCardSequenceNo() {
		return cardSequenceNo;
	}
	public void setCardSequenceNo(String cardSequenceNo) {
		this.cardSequenceNo = cardSequenceNo;
	}
	public String getIcSystemRelated() {
		return icSystemRelated;
	}
	public void setIcSystemRelated(String icSystemRelated) {
		this.icSystemRelated = icSystemRelated;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public String getDateExpiration() {
		return dateExpiration;
	}
	public void setDateExpiration(String dateExpiration) {
		this.dateExpiration = dateExpiration;
	}
	public String getField63() {
		return field63;
	}
	public void setField63(String field63) {
		this.field63 = field63;
	}
    
    
}
