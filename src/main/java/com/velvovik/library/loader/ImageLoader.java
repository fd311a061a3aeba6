/*
 * Contract for putting a local image path into an ImageView. It extends Serializable, so an
 * implementation can be stored in serialized extras.
 */
package com.velvovik.library.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView,
                      int width, int height, int media_type);
    void clearMemoryCache();
}
