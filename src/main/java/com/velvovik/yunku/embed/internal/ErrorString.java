/*
 * Turns a server error code into user-facing text. Code 40310 gives the no-permission string. Any
 * other code, including 40003, gives the request-error string plus ":" and the code; for example,
 * 40000 gives the request-error text followed by ":40000".
 */
package com.velvovik.yunku.embed.internal;

import com.velvovik.cloud.GKApplication;
import com.velvovik.yunku.embed.R;

public class ErrorString
{
    public static final int ERROR_CODE_NO_PERMISSIONS = 40310;
    public static final int ERROR_CODE_INVALID_REQUEST = 40003;

    public static String getErrorString(int code)
    {
        String errorString = "";
        switch (code)
        {
            case ERROR_CODE_NO_PERMISSIONS:
                errorString = GKApplication.getInstance().getString(R.string.no_operate_permission);
                break;
            default:
                errorString = GKApplication.getInstance().getString(R.string.request_error) + ":" + code;
                break;
        }
        return errorString;
    }
}
