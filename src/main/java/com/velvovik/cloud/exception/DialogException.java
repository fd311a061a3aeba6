/*
 * Exception carrying an error code; its description for code 101 is a fixed chat oauth message,
 * and any other code uses GKException's description.
 */
package com.velvovik.cloud.exception;

import com.velvovik.library.exception.GKException;

public class DialogException extends GKException {

    public static final int EXCEPTION_OAUTH = 101;

    public DialogException(int errorCode) {
        super(errorCode);
    }

    @Override
    public String getErrorDescription() {
        String result;
        switch (errorCode) {
            case EXCEPTION_OAUTH:
                result = "chat oauth error";
                break;
            default:
                result = super.getErrorDescription();
                break;
        }
        return result;
    }

}
