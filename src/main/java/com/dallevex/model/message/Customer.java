/*
 * Package-private profile of one merchant: score, recommend level, status, T0 flag, channel,
 * identity, contact and shop names, each with a plain getter and setter. Only code in
 * com.dallevex.model.message can name this type, and ShopInfo holds one in its customer field.
 * CustomerInfo declares these same sixteen fields plus agent, authentication and rejection fields,
 * and nothing here copies values between the two.
 */
package com.dallevex.model.message;

/**
 * 商户基本信息
 */

class Customer {

    /**
     * Defaults to 0 when no score is supplied, the same as an actual score of 0.
     */
    int customerScore;
    /**
     * Free-form string; no set of allowed values is enforced here.
     */
    String recommendLevel;
    /**
     * 商户状态，NORMAL：正常，FREEZE：冻结
     */
    String status;
    /**
     * 是否开通T0权限（认证之后才能开通），YES：开通，NO：否
     */
    String isOpenAuth;
    /**
     * 商户通道，M0：结算到会员卡，M1：结算到储蓄卡（T1入账），M2：结算到储蓄卡（T0入账）
     */
    String customerLevel;
    /**
     * 商户编号
     */
    String customerNo;
    /**
     * 开通时间
     */
    String openTime;
    /**
     * 法人姓名
     */
    String legalPerson;
    /**
     * 手机号码
     */
    String phoneNo;
    /**
     * （申请T0权限成功后的时间）
     */
    String openAuthTime;
    /**
     * 身份证号
     */
    String identityNo;
    /**
     * 收货地址
     */
    String receiveAddress;
    /**
     * 身份证地址
     */
    String identityAddress;
    /**
     * 联系人
     */
    String linkman;
    /**
     * 商户全称
     */
    String fullName;
    /**
     * 店名
     */
    String shortName;

    public int getCustomerScore() {
        return customerScore;
    }

    public void setCustomerScore(int customerScore) {
        this.customerScore = customerScore;
    }

    public String getRecommendLevel() {
        return recommendLevel;
    }

    public void setRecommendLevel(String recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stored unchecked; a value other than NORMAL or FREEZE passes through as is.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsOpenAuth() {
        return isOpenAuth;
    }

    /**
     * This flag uses YES/NO, not the Y/N used by isIdAuth in CustomerInfo, so a null-safe test is
     * "YES".equals(getIsOpenAuth()).
     */
    public void setIsOpenAuth(String isOpenAuth) {
        this.isOpenAuth = isOpenAuth;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    /**
     * Any string is accepted; callers branching on M0, M1 or M2 must handle other values and null
     * themselves.
     */
    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getOpenTime() {
        return openTime;
    }

    /**
     * Times stay strings with no parsing or format check, so comparing or ordering them requires
     * the caller to parse them first.
     */
    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getOpenAuthTime() {
        return openAuthTime;
    }

    public void setOpenAuthTime(String openAuthTime) {
        this.openAuthTime = openAuthTime;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(String identityAddress) {
        this.identityAddress = identityAddress;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
