package com.cydelix.sdk;

/**
 * SDK 接口结果：成功与否、错误码、错误信息、数据
 */
public class BaseResp<T> {
    private boolean success;
    private int code;
    private String msg;
    private T data;

    /**
     * Success with code 0 and an empty msg. setReturn never touches data, which is set separately.
     */
    public void setReturn(boolean success) {
        setReturn(success, 0, "");
    }

    public void setReturn(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
