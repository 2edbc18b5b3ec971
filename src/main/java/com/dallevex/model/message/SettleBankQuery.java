/*
 * Wraps the list of Bank entries from the settlement bank query; the list is null until set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 结算银行查询结果（settleBankQuery）
 */
public class SettleBankQuery {
    private List<Bank> list;

    public List<Bank> getList() {
        return list;
    }

    public void setList(List<Bank> list) {
        this.list = list;
    }
}
