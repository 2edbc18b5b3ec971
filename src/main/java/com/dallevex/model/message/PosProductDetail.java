package com.dallevex.model.message;

/**
 * 机具商品：与界面使用的 CommonModel 是同一份数据
 */
public class PosProductDetail extends CommonModel {
}
