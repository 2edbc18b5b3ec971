/*
 * One row pairing a customer number with a recommender's number and name, plus creation time,
 * level, organization name, shop name and WeChat id, all strings with plain accessors.
 */
package com.dallevex.model.message;

public class RecommendCustomerDetail {
    /**
     * Kept as a string; no date parsing or format check happens here.
     */
    String createTime;
    String customerLevel;
    String recommendName;
    /**
     * Nothing ties recommendNo to recommendName; both are stored as given.
     */
    String recommendNo;
    String customerNo;
    String orgName;
    String shortName;
    /**
     * The property name wechatId differs from weChatId in OperatorLogin, so bean copies by
     * property name will not match them.
     */
    String wechatId;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getRecommendNo() {
        return recommendNo;
    }

    public void setRecommendNo(String recommendNo) {
        this.recommendNo = recommendNo;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
