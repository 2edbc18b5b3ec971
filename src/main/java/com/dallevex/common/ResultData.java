/*
 * Plain mutable holder for one server reply, with a getter and a setter for the code, the info
 * text and the data. Nothing is checked or decoded here, and fields that are never set stay null.
 */
package com.dallevex.common;

/**
 * 接口返回数据：responseCode 为 "00" 表示成功，responseData 为加密的应答
 */
public class ResultData {

    private String responseCode;
    private String responseInfo;
    private String responseData;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(String responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
