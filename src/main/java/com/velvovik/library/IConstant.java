/*
 * Interface fields are implicitly public, static and final, so all four entries are constants.
 */
package com.velvovik.library;

public interface IConstant {
    public static final int CONTACT_LIST_SIZE = 50;
    static final int IMAGE_FETCHER_BACKGROUND_TYPE_NORMAL = 0;
    static final int IMAGE_FETCHER_BACKGROUND_TYPE_PSD = 1;
    static final int IMAGE_FETCHER_BACKGROUND_TYPE_AI = 2;
}
