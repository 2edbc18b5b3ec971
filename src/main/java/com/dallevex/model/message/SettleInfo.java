package com.dallevex.model.message;

/**
 * 店铺信息中的结算账户（shopInfo 的 settleAccountInfo），与 SettleAccountInfo 是同一份数据
 */
public class SettleInfo extends SettleAccountInfo {
}
