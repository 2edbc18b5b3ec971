/*
 * Mutable bean collecting a loan application: company, organization, contact person, phone, email,
 * identity number and remark, all strings with plain getters and setters. None of the setters
 * validate, so checks such as IdCheckUtil.IDCardValidate on the identity number are the caller's
 * job before filling the bean.
 */
package com.dallevex.model.message;

/**
 * 贷款申请信息（applyCredit）
 */
public class ApplyCredit {
    /** 公司名称 */
    private String companyName;
    /** 机构 */
    private String organization;
    /** 联系人 */
    private String linkMan;
    /** 手机号码 */
    private String phoneNo;
    /** 邮箱 */
    private String email;
    /** 身份证号 */
    private String identityNo;
    /** 备注 */
    private String remark;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        // The phone number is a string, so leading zeros or a plus sign are kept as entered.
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        // The identity number is stored exactly as passed, including a lowercase x in the last
        // position.
        this.identityNo = identityNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
