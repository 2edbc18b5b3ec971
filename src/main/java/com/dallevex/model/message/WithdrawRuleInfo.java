package com.dallevex.model.message;

/**
 * 提现规则（withdrawRuleInfo），与 WithdrawRule 是同一份数据
 */
public class WithdrawRuleInfo extends WithdrawRule {
}
