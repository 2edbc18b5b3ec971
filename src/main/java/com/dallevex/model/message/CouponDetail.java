/*
 * Mutable bean for one coupon; every field, amount, expiry time and status included, is kept as a
 * string exactly as received, with plain getters and setters and no parsing.
 */
package com.dallevex.model.message;

/**
 * 优惠券明细
 */
public class CouponDetail {
    /** 优惠券编号 */
    private String couponNo;
    /** 优惠券类型 */
    private String couponType;
    /** 金额 */
    private String amount;
    /** 过期时间 */
    private String expTime;
    /** 状态 */
    private String status;

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is text, so any arithmetic on it needs a numeric conversion first.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpTime() {
        return expTime;
    }

    /**
     * The expiry is text too, so deciding whether a coupon has expired needs the caller to parse
     * it.
     */
    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
