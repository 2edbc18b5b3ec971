/*
 * Holds one merchant's full profile: the sixteen fields also found in Customer, plus agent number
 * and name, real-name and settlement-account flags, and a rejection reason. Each field has a plain
 * getter and setter, and no value is validated or derived. Flags use two vocabularies: isOpenAuth
 * holds YES or NO, while isIdAuth and isBlAuth hold Y or N, so callers must compare each against
 * the right one.
 */
package com.dallevex.model.message;

/**
 * 商户基本信息
 */

public class CustomerInfo {

    /**
     * 商户分数
     */
    int customerScore;
    /**
     * 推荐等级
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
     * 手机号
     */
    String phoneNo;
    /**
     * （申请T0权限成功后的时间）
     */
    String openAuthTime;
    /**
     * 身份证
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
     * 店铺全名
     */
    String fullName;
    /**
     * 店铺简称
     */
    String shortName;
    /**
     * 代理商编号
     */
    String agentNo;
    /**
     * 代理商名称
     */
    String agentName;
    /**
     * Y商户已实名认证，N商户未实名认证
     */
    String isIdAuth;
    /**
     * Y商户已经设置结算账户， N商户未绑定结算账户
     */
    String isBlAuth;
    /**
     * 拒绝理由，当处于审核未通过时，有拒绝理由
     */
    String rejectReason;

    /**
     * Null until set; the class does not tie it to status, so an old reason is not cleared when
     * status changes.
     */
    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * A Y/N string rather than a boolean; absence gives null, so "Y".equals(getIsBlAuth()) treats
     * a missing value as not set.
     */
    public String getIsBlAuth() {
        return isBlAuth;
    }

    public void setIsBlAuth(String isBlAuth) {
        this.isBlAuth = isBlAuth;
    }

    /**
     * Follows the same Y/N convention as isBlAuth; the two flags are independent, and neither
     * implies the other here.
     */
    public String getIsIdAuth() {
        return isIdAuth;
    }

    public void setIsIdAuth(String isIdAuth) {
        this.isIdAuth = isIdAuth;
    }

    /**
     * Agent number and name are stored separately and not checked against each other.
     */
    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * A primitive int, so a missing score reads as 0.
     */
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

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Uses YES/NO, unlike the Y/N flags above.
     */
    public String getIsOpenAuth() {
        return isOpenAuth;
    }

    public void setIsOpenAuth(String isOpenAuth) {
        this.isOpenAuth = isOpenAuth;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    /**
     * Stored as any string; the M0, M1 and M2 channels are not enforced.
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
     * openTime and openAuthTime stay unparsed strings, and no order between them is checked.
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

    /**
     * The bean property here is identityNo, but CustomerAuth's is idendityNo, so a copy by
     * property name will not pair the two.
     */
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

    /**
     * fullName and shortName are independent; nothing fills one from the other.
     */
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
