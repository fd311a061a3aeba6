package com.velvovik.library.data;

import java.io.Serializable;

/**
 * Base of every answer parsed from the server: the HTTP code and, when the server refused, its
 * error code and message.
 */
public class BaseData implements Serializable {

    private int code;
    private int errorCode;
    private String errorMsg = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
