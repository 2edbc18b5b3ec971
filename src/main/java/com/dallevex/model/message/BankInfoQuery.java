/*
 * Wraps the list of branches (Pages) from the branch query; the list is null until set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 支行查询结果（bankInfoQuery）
 */
public class BankInfoQuery {
    private List<Pages> list;

    public List<Pages> getList() {
        return list;
    }

    public void setList(List<Pages> list) {
        this.list = list;
    }
}
