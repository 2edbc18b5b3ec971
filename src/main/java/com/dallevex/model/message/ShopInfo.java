/*
 * Bundles a merchant's Customer profile, settlement account and withdrawal rules, and forwards
 * three bank getters to the settlement account.
 */
package com.dallevex.model.message;

import java.util.List;

public class ShopInfo {
    Customer customer;
    SettleInfo settleAccountInfo;
    List<WithdrawRule> withdrawRule;

    public SettleInfo getSettleAccountInfo() {
        return settleAccountInfo;
    }

    public void setSettleAccountInfo(SettleInfo settleAccountInfo) {
        this.settleAccountInfo = settleAccountInfo;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Returns the stored list itself, null until set.
     */
    public List<WithdrawRule> getWithdrawRule() {
        return withdrawRule;
    }

    public void setWithdrawRule(List<WithdrawRule> withdrawRule) {
        this.withdrawRule = withdrawRule;
    }
    /**
     * Each of the three bank getters dereferences settleAccountInfo directly, so calling one
     * before setSettleAccountInfo throws NullPointerException.
     */
    public String getBankCode() {
        return settleAccountInfo.getBankCode();
    }

    public String getBankNo() {
        return settleAccountInfo.getBankAccountNo();
    }

    public String getBankName() {
        return settleAccountInfo.getBankAccountName();
    }

}
