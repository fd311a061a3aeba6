package com.velvovik.library.imageutils;

import android.graphics.Bitmap;

/**
 * Position echoes the requested index so callers can match results to slots.
 */
public interface IImageCallback {
    /**
     * 图片回传callback
     *
     * @param result
     * @param position
     */
    void callBack(Bitmap result, int position);

}
