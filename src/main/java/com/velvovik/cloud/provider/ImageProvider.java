package com.velvovik.cloud.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvovik.library.data.ImageData;
import com.velvovik.library.provider.AbstractProvider;

/**
 * The device's image files, for the sync of the camera folders.
 */
public class ImageProvider extends AbstractProvider {

    public ImageProvider(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Object createItem(String path, String filedate, long filesize, long dateline) {
        return new ImageData(path, filedate, filesize, dateline);
    }
}
