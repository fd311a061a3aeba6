package com.velvovik.cloud.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvovik.library.data.AudioData;
import com.velvovik.library.provider.AbstractProvider;

/**
 * The device's audio files, for the sync of the camera folders.
 */
public class AudioProvider extends AbstractProvider {

    public AudioProvider(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Object createItem(String path, String filedate, long filesize, long dateline) {
        return new AudioData(path, filedate, filesize, dateline);
    }
}
