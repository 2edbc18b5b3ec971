/*
 * Gathers a merchant's status, authentication and account-binding flags, name, default POS type,
 * QR link, WeChat id and a list of operators. Every field is a package-private value with a plain
 * getter and setter, and nothing is computed or validated.
 */
package com.dallevex.model.message;

import java.util.List;

public class OperatorLogin {

    /**
     * 商户状态，NORMAL：正常，FREEZE：冻结
     */
    String status;
    /**
     * 是否开通T0权限（认证之后才能开通），YES：开通，NO：否
     */
    String isOpenAuth;
    /**
     * 商户编号
     */
    String customerNo;
    /**
     * 是否实名认证，Y（已验证），N（未验证）
     */
    String isIdAuth;
    /**
     * 是否已设置结算账户，Y（已设置），N（未设置）
     */
    String isBlAuth;
    /**
     * 是否手机验证，Y（已验证），N（未验证）
     */
    String isPhoneAuth;

    /**
     * 商户名称
     */
    String customerName;
    /**
     * 默认机具类型
     */
    String defaultPosType;
    /**
     * 二维码链接url
     */
    String qrUrl;
    /**
     * 微信ID
     */
    String weChatId;
    /**
     * 操作员列表
     */
    List<Operator> list;
    /**
     * 绑卡标记
     */
    String isBindAcc;
    /**
     * 是否允许变更账户
     */
    String isModifyAcc;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * isOpenAuth is YES/NO, while isIdAuth, isBlAuth and isPhoneAuth are Y/N strings, so each must
     * be compared against its own vocabulary.
     */
    public String getIsOpenAuth() {
        return isOpenAuth;
    }

    public void setIsOpenAuth(String isOpenAuth) {
        this.isOpenAuth = isOpenAuth;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getIsIdAuth() {
        return isIdAuth;
    }

    public void setIsIdAuth(String isIdAuth) {
        this.isIdAuth = isIdAuth;
    }

    public String getIsBlAuth() {
        return isBlAuth;
    }

    public void setIsBlAuth(String isBlAuth) {
        this.isBlAuth = isBlAuth;
    }

    public String getIsPhoneAuth() {
        return isPhoneAuth;
    }

    public void setIsPhoneAuth(String isPhoneAuth) {
        this.isPhoneAuth = isPhoneAuth;
    }

    public String getDefaultPosType() {
        return defaultPosType;
    }

    public void setDefaultPosType(String defaultPosType) {
        this.defaultPosType = defaultPosType;
    }

    /**
     * The QR link is kept as a string; it is not parsed or checked as a URL.
     */
    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    /**
     * The bean property from this pair is weChatId, while RecommendCustomerDetail uses wechatId,
     * so a copy by property name will not pair them.
     */
    public String getWeChatId() {
        return weChatId;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }

    /**
     * Returns the stored list itself, null until setList runs; adding to it changes this object.
     */
    public List<Operator> getList() {
        return list;
    }

    public void setList(List<Operator> list) {
        this.list = list;
    }

    /**
     * isBindAcc and isModifyAcc have no documented value set and are stored exactly as supplied.
     */
    public void setIsBindAcc(String isBindAcc) {
        this.isBindAcc = isBindAcc;
    }

    public String getIsBindAcc() {
        return isBindAcc;
    }

    public String getIsModifyAcc() {
        return isModifyAcc;
    }

    public void setIsModifyAcc(String isModifyAcc) {
        this.isModifyAcc = isModifyAcc;
    }

}
