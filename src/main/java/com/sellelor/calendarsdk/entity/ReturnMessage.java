package com.sellelor.calendarsdk.entity;

/**
 * 业务调用的返回结果：错误码（0 为成功）、错误说明（有的接口借它带回时间戳或页数）、
 * 结果对象 body，以及调用方自用的附加标记 other。
 */
public class ReturnMessage {
    public int errorCode;
    public String errorMessage;
    public Object body;
    public Object other;

    /**
     * With no arguments the result means success, because errorCode defaults to 0.
     */
    public ReturnMessage() {
        this(0);
    }

    public ReturnMessage(int errorCode) {
        this.errorCode = errorCode;
    }

    public ReturnMessage(int errorCode, String errorMessage, Object body) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.body = body;
    }

    public boolean isSuccessFul() {
        return errorCode == 0;
    }

    /**
     * 成功且带有结果对象。
     */
    public boolean isValid() {
        return isSuccessFul() && body != null;
    }

    @Override
    public String toString() {
        return "ReturnMessage[errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", body=" + body + "]";
    }
}
