/*
 * Mutable bean for a settlement account: holder name, card number, opening branch, province, city,
 * bank short code, interbank number and effective time, all strings with plain accessors.
 * SettleInfo extends it without changes, so both share these fields and methods.
 */
package com.dallevex.model.message;

/**
 * 结算账户信息（settleAccountInfo）
 */
public class SettleAccountInfo {
    /** 开户名 */
    private String bankAccountName;
    /** 结算卡号 */
    private String bankAccountNo;
    /** 开户支行 */
    private String openBankName;
    /** 省 */
    private String province;
    /** 市 */
    private String city;
    /** 银行简写 */
    private String bankCode;
    /** 联行号 */
    private String alliedBankCode;
    /** 生效时间 */
    private String effTime;

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    /**
     * The full card number is stored here; StringUtils.getShowPanStr6_4 can mask it to the first 6
     * and last 4 digits for display.
     */
    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public void setOpenBankName(String openBankName) {
        this.openBankName = openBankName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Holds the same kind of bank short code as Bank.bankCode.
     */
    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Holds the same kind of interbank number as the id of a Pages branch.
     */
    public String getAlliedBankCode() {
        return alliedBankCode;
    }

    public void setAlliedBankCode(String alliedBankCode) {
        this.alliedBankCode = alliedBankCode;
    }

    /**
     * The effective time is text as received and needs parsing before any comparison.
     */
    public String getEffTime() {
        return effTime;
    }

    public void setEffTime(String effTime) {
        this.effTime = effTime;
    }
}
