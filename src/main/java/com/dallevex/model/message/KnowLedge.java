/*
 * Wraps the list of KnowLedgeDetail articles from the article query; the list is null until set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 商学院文章查询结果（knowledgeQuery）
 */
public class KnowLedge {
    private List<KnowLedgeDetail> list;

    public List<KnowLedgeDetail> getList() {
        return list;
    }

    public void setList(List<KnowLedgeDetail> list) {
        this.list = list;
    }
}
