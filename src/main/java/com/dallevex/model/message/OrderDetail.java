/*
 * Mutable bean for one transaction order from the order detail query. The order id is an int,
 * amount and fee are floats and the rest are strings; the accessors do no checks. The location
 * string has the form "longitude,latitude,address" and can be split with StringUtils.getLocation,
 * which keeps commas inside the address.
 */
package com.dallevex.model.message;

/**
 * 交易订单详情（orderDetail）
 */
public class OrderDetail {
    /** 订单号 */
    private int orderId;
    /** 状态 */
    private String status;
    /** 金额 */
    private float amount;
    /** 手续费 */
    private float fee;
    /** 交易类型 */
    private String transType;
    /** 交易时间 */
    private String transTime;
    /** 外部流水号 */
    private String externalId;
    /** 发卡行 */
    private String issuer;
    /** 卡类型 */
    private String careType;
    /** 终端号 */
    private String posCati;
    /** 交易位置：经度,纬度,地址 */
    private String location;

    /**
     * The order id is an int here, unlike the string orderId in WebChartQuery, so ids from the two
     * need converting before they can be compared.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * The fee is kept apart from the amount; nothing here derives a net value from the two.
     */
    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * careType carries the card type as text.
     */
    public String getCareType() {
        return careType;
    }

    public void setCareType(String careType) {
        this.careType = careType;
    }

    public String getPosCati() {
        return posCati;
    }

    public void setPosCati(String posCati) {
        this.posCati = posCati;
    }

    /**
     * A null location passed to StringUtils.getLocation gives null rather than an empty array.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
