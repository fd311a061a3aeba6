package com.sellelor.calendarsdk;

/**
 * 登录等接口失败时交给回调的错误：服务器或SDK的错误码（见 ErrorCodeConstants）和说明。
 */
public class UCCalendarError {
    private final int code;
    private final String message;

    public UCCalendarError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static UCCalendarError create(int code) {
        // The message holds only the code, e.g. create(42) gives "error code 42".
        return new UCCalendarError(code, "error code " + code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Shows the code only; the message is left out.
        return "UCCalendarError[" + code + "]";
    }
}
