/*
 * Package-private record of one withdrawal rule: daily count limit, fixed and bounded fees,
 * settlement type, compute mode, rate, validity window and amount range. It only stores values; no
 * fee or limit check is computed here, so callers combine computeMode, fixedFee, rate and the fee
 * bounds themselves.
 */
package com.dallevex.model.message;

/**
 * 提现规则
 */

class WithdrawRule {

    /**
     * 日最多提现次数
     */
    int dayMaxCount;
    /**
     * 固定手续费
     */
    float fixedFee;
    /**
     * 提现手续费下限
     */
    float lowerLimitFee;
    /**
     * 提现手续费上限
     */
    float upperLimitFee;
    /**
     * D0：D0结算，T0：T0结算，T1：T1结算
     */
    String settleType;
    /**
     * 计费方式：FIXED：固定，RATIO：比例
     */
    String computeMode;
    /**
     * 比例
     */
    float rate;
    /**
     * 生效起始时间
     */
    String startTime;
    /**
     * 生效结束时间
     */
    String endTime;
    /**
     * 最小提现金额
     */
    float minAmount;
    /**
     * 最大提现金额
     */
    double maxAmount;

    /**
     * startTime and endTime are unparsed strings, and nothing checks that the start comes before
     * the end.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The primitive int defaults to 0 when unset, the same as an explicit zero limit.
     */
    public int getDayMaxCount() {
        return dayMaxCount;
    }

    public void setDayMaxCount(int dayMaxCount) {
        this.dayMaxCount = dayMaxCount;
    }

    public float getFixedFee() {
        return fixedFee;
    }

    public void setFixedFee(float fixedFee) {
        this.fixedFee = fixedFee;
    }

    public float getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * maxAmount is a double while minAmount is a float, so comparing them widens the minimum to
     * double.
     */
    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public float getUpperLimitFee() {
        return upperLimitFee;
    }

    public void setUpperLimitFee(float upperLimitFee) {
        this.upperLimitFee = upperLimitFee;
    }

    /**
     * Stored as given; FIXED or RATIO is not checked.
     */
    public String getComputeMode() {
        return computeMode;
    }

    public void setComputeMode(String computeMode) {
        this.computeMode = computeMode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public float getLowerLimitFee() {
        return lowerLimitFee;
    }

    public void setLowerLimitFee(float lowerLimitFee) {
        this.lowerLimitFee = lowerLimitFee;
    }

    /**
     * Any string is accepted; D0, T0 and T1 are not enforced.
     */
    public String getSettleType() {
        return settleType;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }
}
