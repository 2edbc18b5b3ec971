/*
 * Mutable bean for one account history entry, holding the account id, description, transaction
 * time, account type, business type and amount. Each field has a plain getter and setter that
 * store the value as given, with no checks or conversion.
 */
package com.dallevex.model.message;

/**
 * 账户历史明细
 */
public class AccountHistoryDetail {
    /** 账户id */
    private int accountId;
    /** 描述 */
    private String description;
    /** 交易时间 */
    private String transTime;
    /** 账户类型：T+0、T+1、D+0、佣金账户、会员账户、微信账户 */
    private String accountType;
    /** 业务类型 */
    private String bizType;
    /** 金额 */
    private float amount;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        // The time is kept as the text received, so sorting or comparing entries needs parsing
        // first.
        this.transTime = transTime;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * The amount is a float, so a value such as 0.1 is held only approximately and needs
     * formatting before display.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
