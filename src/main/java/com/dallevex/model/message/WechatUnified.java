/*
 * Result of creating a WeChat order: an order id string and the address of a QR code image.
 */
package com.dallevex.model.message;

/**
 * 微信下单结果（wechatCreateOrder）
 */
public class WechatUnified {
    /** 订单号 */
    private String orderId;
    /** 二维码图片地址 */
    private String codeImgUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCodeImgUrl() {
        return codeImgUrl;
    }

    public void setCodeImgUrl(String codeImgUrl) {
        this.codeImgUrl = codeImgUrl;
    }
}
