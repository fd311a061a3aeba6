package com.velvovik.library.imageutils;

/**
 * Asynchronous image source; the result comes back through the callback along with its position.
 */
public interface IImage {
    /**
     * 获取bitmap
     *
     * @param position
     * @param callback
     */
    void getImageWithBitmap(int position, IImageCallback callback);
}
