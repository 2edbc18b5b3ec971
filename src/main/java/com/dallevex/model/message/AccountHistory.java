/*
 * Wraps the list of AccountHistoryDetail entries from the account history query; getList returns
 * null until setList has been called.
 */
package com.dallevex.model.message;

import java.util.ArrayList;

/**
 * 账户历史查询结果（accountHistoryQuery）
 */
public class AccountHistory {
    private ArrayList<AccountHistoryDetail> list;

    public ArrayList<AccountHistoryDetail> getList() {
        return list;
    }

    public void setList(ArrayList<AccountHistoryDetail> list) {
        this.list = list;
    }
}
