/*
 * Wraps the list of RecommendCustomerDetail entries from the recommended merchant query; the list
 * is null until set.
 */
package com.dallevex.model.message;

import java.util.List;

/**
 * 推荐商户查询结果（recommendCustQuery）
 */
public class RecommendCustomer {
    private List<RecommendCustomerDetail> list;

    public List<RecommendCustomerDetail> getList() {
        return list;
    }

    public void setList(List<RecommendCustomerDetail> list) {
        this.list = list;
    }
}
