/*
 * Wraps the list of withdrawal Detail records from the withdrawal query; the list is null until
 * set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 提现记录查询结果（withdrawQuery）
 */
public class WithdrawQuery {
    private List<Detail> list;

    public List<Detail> getList() {
        return list;
    }

    public void setList(List<Detail> list) {
        this.list = list;
    }
}
