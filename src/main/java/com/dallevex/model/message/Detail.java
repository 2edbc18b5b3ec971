/*
 * One withdrawal record: a creation time string and a float amount, set and read through plain
 * accessors.
 */
package com.dallevex.model.message;

/**
 * 提现记录明细
 */
public class Detail {
    /** 创建时间，如 2015-03-07 10:00:00 */
    private String createTime;
    /** 金额 */
    private float amount;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
