/*
 * Result of a purchase: response code, failure reason and amount, all kept as strings.
 */
package com.dallevex.model.message;

/**
 * 消费结果（purchase）
 */
public class Purchase {
    /** 交易应答码，00 为成功 */
    private String responseCode;
    /** 失败原因 */
    private String reason;
    /** 交易金额 */
    private String amount;

    /**
     * Success is the code "00" as text, so it needs equals rather than == to compare, and a code
     * like "0" does not match.
     */
    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
