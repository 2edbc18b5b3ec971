/*
 * Pairs a customer number with a WeChat id; unlike most classes in this package, its fields are
 * private, so only the accessors reach them.
 */
package com.dallevex.model.message;

public class RegisteCustomer {

    /** 客户编号 */
    private String customerNo;
    /** 微信ID */
    private String wechatId;
    public String getCustomerNo() {
        return customerNo;
    }
    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }
    public String getWechatId() {
        return wechatId;
    }
    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }
}
