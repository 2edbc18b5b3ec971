/*
 * Wraps the list of RecommendOrderDetail entries from the recommended order query; the list is
 * null until set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 推荐订单查询结果（recommendOrderQuery）
 */
public class RecommendOrder {
    private List<RecommendOrderDetail> list;

    public List<RecommendOrderDetail> getList() {
        return list;
    }

    public void setList(List<RecommendOrderDetail> list) {
        this.list = list;
    }
}
