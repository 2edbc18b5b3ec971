/*
 * Wraps the list of PartnerDetail entries from the partner query; the list is null until set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 合伙人查询结果（recommendBpQuery）
 */
public class Partner {
    private List<PartnerDetail> list;

    public List<PartnerDetail> getList() {
        return list;
    }

    public void setList(List<PartnerDetail> list) {
        this.list = list;
    }
}
