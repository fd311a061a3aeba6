package com.velvovik.cloud.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvovik.library.data.VideoData;
import com.velvovik.library.provider.AbstractProvider;

/**
 * The device's video files, for the sync of the camera folders.
 */
public class VideoProvider extends AbstractProvider {

    public VideoProvider(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Object createItem(String path, String filedate, long filesize, long dateline) {
        return new VideoData(path, filedate, filesize, dateline);
    }
}
