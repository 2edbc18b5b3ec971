/*
 * Holds the fields that product, logistics, order, payment and transaction data pass through, all
 * as Strings with no parsing or checks, so prices, amounts, dates and counts go in and come out as
 * the same text. Models nest: list carries child models and object carries one related model, so
 * one instance can hold a whole tree, such as an order with its product. The modelIsNull flag
 * marks an instance that stands in as the placeholder row of an empty list. The class keeps no
 * state beyond its fields and needs no call order; every field starts null, or false for the flag.
 */
package com.dallevex.model.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用模型：商品、物流、订单等接口共用的字段
 */
public class CommonModel implements Serializable {
    /** 编码（商品编码等） */
    private String code;
    /** 名称 */
    private String name;
    /** 描述 */
    private String description;
    /** 单价 */
    private String price;
    /** 商品图片地址 */
    private String productUrl;
    /** 是否收运费，Y：收 */
    private String hasShipping;
    /** 物流公司，BY 为包邮 */
    private String logistics;
    /** 订单编号 */
    private String orderNo;
    /** 订单号 */
    private String orderId;
    /** 应付金额 */
    private String payAmount;
    /** 支付结果通知地址 */
    private String notifyUrl;
    /** 机具型号 */
    private String posType;
    /** 机具序列号 */
    private String posSn;
    /** 数量 */
    private String count;
    /** 金额 */
    private String amount;
    /** 状态 */
    private String status;
    /** 支付方式 */
    private String payType;
    /** 付款银行 */
    private String issuer;
    /** 收款方式 */
    private String receiveType;
    /** 商户名称 */
    private String mchId;
    /** 交易位置：经度,纬度,地址 */
    private String location;
    /** 交易日期 yyyy-MM-dd */
    private String transDate;
    /** 交易时间 */
    private String transTime;
    /** 当日合计金额 */
    private String totalAmount;
    /** 明细列表 */
    private ArrayList<CommonModel> list;
    /** 关联对象，如订单对应的商品 */
    private CommonModel object;
    /** 空行标记：列表没有数据时显示的占位项 */
    private boolean modelIsNull;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores the price text exactly as given; "12.5", "12.50" and "" are all kept, so any
     * formatting or numeric parsing happens in the caller.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getHasShipping() {
        return hasShipping;
    }

    public void setHasShipping(String hasShipping) {
        this.hasShipping = hasShipping;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    /**
     * Like the other money fields, the payable amount is text and is not checked against price,
     * count or amount here; keeping them consistent is up to whoever fills the model.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getPosSn() {
        return posSn;
    }

    public void setPosSn(String posSn) {
        this.posSn = posSn;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The location is one string; it is not split into longitude, latitude and address here, so a
     * reader has to split on the commas itself.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getTransDate() {
        return transDate;
    }

    /**
     * Any string is accepted; nothing here enforces the yyyy-MM-dd shape the field comment gives.
     */
    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so rows added through the result appear in this
     * model; it is null until setList is called.
     */
    public ArrayList<CommonModel> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setList(ArrayList<CommonModel> list) {
        this.list = list;
    }

    public CommonModel getObject() {
        return object;
    }

    /**
     * Only the reference is stored; the related model is not copied, and nothing stops it from
     * being this same instance.
     */
    public void setObject(CommonModel object) {
        this.object = object;
    }

    /**
     * False on a new instance; only setModelIsNull(true) turns an instance into a placeholder.
     */
    public boolean isModelIsNull() {
        return modelIsNull;
    }

    public void setModelIsNull(boolean modelIsNull) {
        this.modelIsNull = modelIsNull;
    }
}
