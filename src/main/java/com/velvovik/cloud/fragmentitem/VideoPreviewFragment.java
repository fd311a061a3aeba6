package com.velvovik.cloud.fragmentitem;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.tansinterface.YKUtil;

import java.io.File;

/**
 * Plays a video: its copy kept on the device when there is one, else from the server's url.
 */
public class VideoPreviewFragment extends PreviewFragment implements PreviewFragment.FileUrlListener {

    /** Videos up to 2 GB are played. */
    private static final long LIMIT_SIZE = 2L * 1024 * 1024 * 1024;

    private VideoView mVideoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yk_fragment_preview_view_holder, container, false);
    }

    @Override
    protected void initData() {
        // Used only when the cache check below passes.
        String cached = YKConfig.getLocalFilePath(mFileData.getFilehash());
        if (YKUtil.isCacheFileExist(mFileData.getFilehash(), mFileData.getFilesize(), mFileData.getFilename())) {
            File open = new File(YKConfig.getOpenTempPath(mFileData.getFilehash(), mFileData.getFilename()));
            // Decrypts only if no plain copy exists yet, so an earlier copy is reused; a cache
            // that is not encrypted is played as it is.
            if (!open.exists() && CacheEncryptHelper.getInstance().isEncryptedFile(cached)) {
                CacheEncryptHelper.getInstance().decrypt(new File(cached), open);
            }
            // If no plain copy exists even after decrypting, the cached file is played.
            play(Uri.fromFile(open.exists() ? open : new File(cached)));
        } else {
            // The url comes back through onGetFileUrl.
            getFileUrl();
        }
    }

    @Override
    public void onGetFileUrl(String url) {
        play(Uri.parse(url));
    }

    private void play(Uri uri) {
        // The url can arrive after the view is gone; then nothing plays.
        if (getView() == null) {
            return;
        }
        RelativeLayout content = (RelativeLayout) getView().findViewById(R.id.preview_convert_content_ll);
        // Clears the last player so a second call does not stack views.
        content.removeAllViews();
        mVideoView = new VideoView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(mVideoView, params);
        mVideoView.setMediaController(new MediaController(getActivity()));
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    @Override
    protected long getLimitSize() {
        return LIMIT_SIZE;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Playback is paused, not released, when the fragment pauses.
            mVideoView.pause();
        }
    }
}
