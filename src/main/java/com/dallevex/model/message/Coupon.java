/*
 * Pairs a merchant number with a list of coupon details; getList returns the stored list itself,
 * so edits to it change this object, and it is null until set.
 */
package com.dallevex.model.message;

import java.util.ArrayList;

/**
 * 优惠券
 */

public class Coupon {
    /**
     * 商户号
     */
    String customerNo;
    /**
     * 优惠券的详细信息
     */
    ArrayList<CouponDetail> list;

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public ArrayList<CouponDetail> getList() {
        return list;
    }

    public void setList(ArrayList<CouponDetail> list) {
        this.list = list;
    }

}
