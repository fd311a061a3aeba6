/*
 * Holds two compile-time build switches: UN_USE_ENGLISH off and WX_LOGIN on.
 */
package com.cydelix.tangmeeting.common;

public class ReleaseConfig {

    public static final boolean UN_USE_ENGLISH = false;
    public static final boolean WX_LOGIN = true;

}
