/*
 * Carries one merchant account's number, password, status and several separate balances, exposed
 * through plain getters and setters with no logic between them. The fields are package-private, so
 * other classes in com.dallevex.model.message can read and write them directly without the
 * accessors.
 */
package com.dallevex.model.message;

/**
 * 账号信息类
 */

public class AccountInfo {

    /**
     * 商户编号
     */
    String customerNo;
    /**
     * 密码
     */
    String password;
    /**
     * 账号状态，NORMAL：正常，FREEZE：冻结
     */
    String status;
    /**
     * 佣金账户余额
     */
    float balanceComm;
    /**
     * T1账户余额
     */
    float balanceT1;
    /**
     * T0账户余额
     */
    float balanceT0;
    /**
     * D0账户余额
     */
    float balanceD0;
    /**
     * 微信账户余额
     */
    float balanceWechat;
    /**
     * 会员卡金额
     */
    float balanceMember;
    /**
     * 账户id
     */
    int accountId;
    /**
     * 商户余额
     */
    float balance;

    /**
     * balance is stored on its own; nothing here sums balanceT0, balanceT1, balanceD0 or the other
     * balances into it.
     */
    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * Primitive fields default to 0, so an unset id or balance reads as 0 and cannot be told apart
     * from a real zero.
     */
    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public float getBalanceD0() {
        return balanceD0;
    }

    public void setBalanceD0(float balanceD0) {
        this.balanceD0 = balanceD0;
    }

    /**
     * The value is kept as given; it is not checked against NORMAL or FREEZE.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getBalanceT1() {
        return balanceT1;
    }

    public void setBalanceT1(float balanceT1) {
        this.balanceT1 = balanceT1;
    }

    public float getBalanceT0() {
        return balanceT0;
    }

    public void setBalanceT0(float balanceT0) {
        this.balanceT0 = balanceT0;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public float getBalanceMember() {
        return balanceMember;
    }

    public void setBalanceMember(float balanceMember) {
        this.balanceMember = balanceMember;
    }

    public float getBalanceWechat() {
        return balanceWechat;
    }

    public void setBalanceWechat(float balanceWechat) {
        this.balanceWechat = balanceWechat;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getBalanceComm() {
        return balanceComm;
    }

    public void setBalanceComm(float balanceComm) {
        this.balanceComm = balanceComm;
    }
}
