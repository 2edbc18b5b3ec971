/*
 * Mutable bean for one partner, holding an identifier, shop name, organization, creation time and
 * two commission totals, each with a plain getter and setter.
 */
package com.dallevex.model.message;

/**
 * 合伙人明细
 */
public class PartnerDetail {
    /** 微信ID */
    private String wechatId;
    /** 店名 */
    private String shortName;
    /** 机构名称 */
    private String orgName;
    /** 创建时间 */
    private String createTime;
    /** 本月佣金 */
    private Double monthCommission;
    /** 累计佣金 */
    private Double totalCommission;

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The creation time is kept as text and needs parsing before any date comparison.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The commission is a boxed Double, so it can be null when absent, and unboxing a null into a
     * double throws NullPointerException.
     */
    public Double getMonthCommission() {
        return monthCommission;
    }

    public void setMonthCommission(Double monthCommission) {
        this.monthCommission = monthCommission;
    }

    /**
     * The total commission is boxed in the same way, so the same null check applies before
     * arithmetic.
     */
    public Double getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(Double totalCommission) {
        this.totalCommission = totalCommission;
    }
}
