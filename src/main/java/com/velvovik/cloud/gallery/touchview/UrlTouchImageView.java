package com.velvovik.cloud.gallery.touchview;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.LocalFileData;
import com.velvovik.library.util.UtilFile;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One page of the gallery: a zoomable picture loaded from a local file, from the cached copy of a
 * library file, or else from the file's thumbnail on the server, with a spinner while it loads.
 */
public class UrlTouchImageView extends RelativeLayout {

    private final TouchImageView mImageView;
    private final ProgressBar mProgressBar;

    public UrlTouchImageView(Context context) {
        super(context);
        mImageView = new TouchImageView(context);
        // The image goes in first so the spinner, added after, draws on top.
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mProgressBar, params);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }

    /**
     * @param data a LocalFileData (a file of the device) or a FileData (a library file)
     */
    public void setData(Object data, int galleryMode) {
        // Shown for every load; both callbacks hide it, so a failed load does not leave it
        // spinning.
        mProgressBar.setVisibility(VISIBLE);
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                mProgressBar.setVisibility(GONE);
            }

            @Override
            public void onError() {
                mProgressBar.setVisibility(GONE);
            }
        };
        if (data instanceof LocalFileData) {
            Picasso.with(getContext()).load(new File(((LocalFileData) data).getFullpath())).into(mImageView, callback);
        } else if (data instanceof FileData) {
            FileData fileData = (FileData) data;
            File cached = new File(YKConfig.getLocalFilePath(fileData.getFilehash()));
            if (cached.exists()) {
                // The temp name keeps the file's extension, e.g. "a.jpg" gives "gallery.jpg".
                File open = new File(YKConfig.getOpenTempPath(fileData.getFilehash(), "gallery." + UtilFile.getExtension(fileData.getFilename())));
                // Decrypted once; an existing temp file is reused.
                if (!open.exists()) {
                    CacheEncryptHelper.getInstance().decrypt(cached, open);
                }
                Picasso.with(getContext()).load(open).into(mImageView, callback);
            } else {
                // With no cached copy, only the small thumbnail is loaded, not the whole file.
                Picasso.with(getContext()).load(Uri.parse(fileData.getThumbSmall())).into(mImageView, callback);
            }
        } else {
            // Any other type loads nothing, so the spinner is hidden at once.
            mProgressBar.setVisibility(GONE);
        }
    }
}
