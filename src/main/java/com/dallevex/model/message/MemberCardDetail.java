package com.dallevex.model.message;

/**
 * 会员卡明细，字段直接读取
 */
public class MemberCardDetail {
    /** 持卡人身份证号 */
    public String identityNo;
    /** 银行简写 */
    public String bankCode;
    /** 开户名 */
    public String bankAccountName;
    /** 卡号 */
    public String bankName;
}
