/*
 * Mutable bean for an operator's payment method code with a per-transaction limit and a daily
 * limit. The limits are strings, so comparing an amount against them needs numeric parsing first.
 */
package com.dallevex.model.message;

/**
 * 操作员的收款方式与限额
 */
public class Operator {
    /** 收款方式编码：MG001～MG004 */
    private String payTypesCode;
    /** 单笔限额 */
    private String maxAmount;
    /** 日限额 */
    private String limitAmount;

    public String getPayTypesCode() {
        return payTypesCode;
    }

    public void setPayTypesCode(String payTypesCode) {
        this.payTypesCode = payTypesCode;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }
}
