/*
 * Plain holder for one interface result: an error code, its message and the response data. Each is
 * a String with a getter and a setter, and all start as null.
 */
package com.dallevex.common;

/**
 * 接口返回结果
 */
public class Result {

    private String errCode;
    private String errMsg;
    private String responseData;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
