/*
 * One transaction row linking a customer to a recommender and a parent recommender, with paid
 * amount, time, commission type and two commission amounts. Values are stored exactly as supplied,
 * and nothing here derives the commissions from payAmount.
 */
package com.dallevex.model.message;

public class RecommendOrderDetail {
    /**
     * Defaults to 0.0, so a missing amount reads as a zero payment.
     */
    double payAmount;
    /**
     * The transaction time stays a string, so sorting rows by it depends on the format the source
     * uses.
     */
    String transTime;
    /**
     * recommendCommission and precommendCommission are separate values; the class neither sums
     * them nor checks them against payAmount.
     */
    double recommendCommission;
    double precommendCommission;
    String recommendNo;
    String customerNo;
    String commType;
    /**
     * Nothing enforces a relation to recommendNo; the two may even be equal, or this may be null.
     */
    String parentRecommendNo;
    String shortName;
    String watchId;

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public double getPrecommendCommission() {
        return precommendCommission;
    }

    public void setPrecommendCommission(double precommendCommission) {
        this.precommendCommission = precommendCommission;
    }

    public String getRecommendNo() {
        return recommendNo;
    }

    public void setRecommendNo(String recommendNo) {
        this.recommendNo = recommendNo;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public String getParentRecommendNo() {
        return parentRecommendNo;
    }

    public void setParentRecommendNo(String parentRecommendNo) {
        this.parentRecommendNo = parentRecommendNo;
    }

    public double getRecommendCommission() {
        return recommendCommission;
    }

    public void setRecommendCommission(double recommendCommission) {
        this.recommendCommission = recommendCommission;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
