/*
 * Exception carrying an error code whose description is a fixed chat oauth message for 101,
 * falling back to GKException's description otherwise.
 */
package com.velvovik.cloud.exception;

import com.velvovik.library.exception.GKException;

public class OauthException extends GKException {

    public static final int EXCEPTION_OAUTH = 101;

    public OauthException(int errorCode) {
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
