/*
 * Holds three totals, for yesterday, the month and overall, as doubles that default to 0.0; none
 * is derived from another, and each is stored exactly as supplied.
 */
package com.dallevex.model.message;

public class RecommendTotal {
    double yesterdayTotalAmount;
    double monthTotalAmount;
    double totalAmount;

    public double getYesterdayTotalAmount() {
        return yesterdayTotalAmount;
    }

    public void setYesterdayTotalAmount(double yesterdayTotalAmount) {
        this.yesterdayTotalAmount = yesterdayTotalAmount;
    }

    public double getMonthTotalAmount() {
        return monthTotalAmount;
    }

    public void setMonthTotalAmount(double monthTotalAmount) {
        this.monthTotalAmount = monthTotalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
