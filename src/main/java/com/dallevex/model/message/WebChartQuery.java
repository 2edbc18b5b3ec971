/*
 * Mutable bean for a WeChat pay result query: order id, amount, status, result text, receive type
 * and transaction time. WebChartSuccess declares the same six fields plus two more, but the two
 * classes are unrelated types.
 */
package com.dallevex.model.message;

/**
 * 微信支付结果查询（wechatPayResult）
 */
public class WebChartQuery {
    /** 订单号 */
    private String orderId;
    /** 金额 */
    private float amount;
    /** 状态，SUCCESS 为已支付 */
    private String status;
    /** 结果说明 */
    private String result;
    /** 收款方式 */
    private String receiveType;
    /** 交易时间 */
    private String transTime;

    /**
     * The order id is a string here, the same type as WechatUnified's orderId.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The amount is a float and so only approximate for fractional values.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * "SUCCESS" marks a paid order; since status is a string, compare it with equals.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
