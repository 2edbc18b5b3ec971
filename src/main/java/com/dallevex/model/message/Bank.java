/*
 * Mutable pair of a bank short code and its display name, the entry type listed by
 * SettleBankQuery.
 */
package com.dallevex.model.message;

/**
 * 结算银行
 */
public class Bank {
    /** 银行简写，如 ICBC */
    private String bankCode;
    /** 银行名称 */
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
