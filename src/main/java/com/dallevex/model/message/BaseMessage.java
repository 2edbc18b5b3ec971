/*
 * Abstract root whose concrete subclasses must name the request action they represent.
 */
package com.dallevex.model.message;

public abstract class BaseMessage {
    /**
     * 返回请求的Action名称，用于区分
     */
    public abstract String getActionName();
}
