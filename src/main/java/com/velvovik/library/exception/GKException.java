/*
 * Exception that carries an integer error code. Only ERRORCODE_UNKNOWN maps to a localized
 * description, read through the application-wide context.
 */
package com.velvovik.library.exception;

import android.content.Context;

import com.velvovik.library.CustomApplication;
import com.velvovik.library.R;

public class GKException extends Exception {
    public static final int ERRORCODE_UNKNOWN = 0;
    public static final int ERRORCODE_ERROR_PARAM = 1;
    protected int errorCode;

    public GKException(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public GKException(int errorCode, String errorString) {
        super(errorString);

        this.errorCode = errorCode;
    }

    /**
     * errorCode keeps its default of 0, so this form reports as ERRORCODE_UNKNOWN.
     */
    public GKException(String s) {
        super(s);
    }

    protected Context getContext() {
        return CustomApplication.getInstance();
    }

    public String getErrorDescription() {
        // Any other code returns an empty string. getContext() is protected, so subclasses can
        // reach resources too.
        if (errorCode == ERRORCODE_UNKNOWN) {
            return getContext().getString(R.string.unknown_exception);
        }
        return "";
    }

    public int getErrorCode() {
        return errorCode;
    }
}
