/*
 * Gathers what a merchant submits to authorize a debit card: identity, card number, expiry, CVV2,
 * phone and a verification code, all as strings with plain accessors.
 */
package com.dallevex.model.message;

/**
 * 商户授权的信息类
 */

public class CustomerAuth {
    /**
     * Ties the request to a merchant number; like every field here it stays null until set.
     */
    String customerNo;
    /**
     * 法人姓名
     */

    String legalPerson;
    /**
     * 身份证号
     */
    String idendityNo;
    /**
     * 储蓄卡帐号
     */
    String pan;
    /**
     * 有效期
     */
    String effectDate;
    /**
     * cvv2码
     */
    String cvv2;
    /**
     * 手机帐号
     */
    String phoneNo;
    /**
     * 验证码
     */
    String verifyCode;

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getIdendityNo() {
        return idendityNo;
    }

    /**
     * The accessor pair keeps the idendityNo spelling, while CustomerInfo uses identityNo, so any
     * copying between the two must map them by hand.
     */
    public void setIdendityNo(String idendityNo) {
        this.idendityNo = idendityNo;
    }

    public String getPan() {
        return pan;
    }

    /**
     * Card number, expiry and CVV2 are strings, so leading zeros such as in "012" are preserved.
     */
    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
