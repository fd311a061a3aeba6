package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.fileinterface.OnPanelStateListener;
import com.velvovik.cloud.fragmentitem.DocPreviewFragment;
import com.velvovik.cloud.fragmentitem.GKNotePreviewFragment;
import com.velvovik.cloud.fragmentitem.GalleryPreviewFragment;
import com.velvovik.cloud.fragmentitem.NotePreviewFragment;
import com.velvovik.cloud.fragmentitem.OtherFileTypeFragment;
import com.velvovik.cloud.fragmentitem.UnsupportedPreviewFragment;
import com.velvovik.cloud.fragmentitem.VideoPreviewFragment;
import com.velvovik.cloud.views.SwitchButton;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.Util;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Shows a file ("filedata") with the fragment of its kind ("preview_file_type": doc, image,
 * video, gknote, txt, other, unsupported; the gallery has its own action bar). In file detail mode ("file_detail") the file's details
 * lie under the preview, which slides up over them.
 */
public class PreviewActivity extends BaseActionBarActivity {

    private SlidingUpPanelLayout mSlidingLayout;
    private TextView mTv_name;
    private TextView mTv_info;
    private SwitchButton mSwitch_cache;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_preview);
        mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.preview_sliding_layout);
        mTv_name = (TextView) findViewById(R.id.preview_detail_name_tv);
        mTv_info = (TextView) findViewById(R.id.preview_detail_info_tv);
        mSwitch_cache = (SwitchButton) findViewById(R.id.preview_detail_cache_switch);

        FileData data = getIntent().getParcelableExtra("filedata");
        if (data != null) {
            refreshFileDetail(data);
        }
        mSlidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Only preview fragments that implement OnPanelStateListener hear when the panel
                // opens or closes.
                if (mFragment instanceof OnPanelStateListener) {
                    ((OnPanelStateListener) mFragment).panelStateChange(newState);
                }
            }
        });
        boolean detailMode = getIntent().getBooleanExtra("file_detail", false);
        // Outside detail mode the panel is hidden, so the details cannot be slid into view.
        mSlidingLayout.setPanelState(detailMode ? SlidingUpPanelLayout.PanelState.COLLAPSED
                : SlidingUpPanelLayout.PanelState.HIDDEN);

        // The same "image" type that picks GalleryPreviewFragment in createFragment; without an
        // action bar the default title stays.
        if ("image".equals(getIntent().getStringExtra("preview_file_type")) && getSupportActionBar() != null) {
            // The gallery shows the picture's name and its place in the row in the action bar.
            getSupportActionBar().setCustomView(R.layout.cloud_gallery_action_bar);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Under the id where PreviewFragment's more sheet looks the preview up (a picture's sheet saves to the album).
        if (savedInstanceState == null) {
            mFragment = createFragment(getIntent().getStringExtra("preview_file_type"));
            getSupportFragmentManager().beginTransaction().replace(R.id.file_detail_fragment_container, mFragment).commit();
        } else {
            // After a recreation the fragment manager has restored the preview, so it is looked up
            // rather than made again; this keeps the panel listener talking to the fragment on
            // screen.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.file_detail_fragment_container);
        }
    }

    private static Fragment createFragment(String type) {
        if ("doc".equals(type)) {
            return new DocPreviewFragment();
        } else if ("image".equals(type)) {
            return new GalleryPreviewFragment();
        } else if ("video".equals(type)) {
            return new VideoPreviewFragment();
        } else if ("gknote".equals(type)) {
            return new GKNotePreviewFragment();
        } else if ("txt".equals(type)) {
            return new NotePreviewFragment();
        } else if ("other".equals(type)) {
            return new OtherFileTypeFragment();
        }
        // A null or unknown type falls through to the unsupported preview.
        return new UnsupportedPreviewFragment();
    }

    /** Shows the file's name, size, last change and who made it under the preview. */
    public void refreshFileDetail(FileData data) {
        mTv_name.setText(data.getFilename());
        // A dateline of 0 or less shows no time, leaving the line as "size    name" with the gaps
        // in place.
        String time = data.getDateline() > 0 ? Util.formateTime(data.getDateline()) : "";
        mTv_info.setText(Util.formatFileSize(this, data.getFilesize()) + "  " + time + "  " + data.getLastMemberName());
    }

    /** Whether the user may read (download) the file: only then can it be kept offline. */
    public void setIsFileRead(boolean isFileRead) {
        mSwitch_cache.setEnabled(isFileRead);
    }

    /** Slides the preview down over the details (true) or up to the whole screen (false). */
    public void setSlidingLayoutCollapse(boolean collapse) {
        mSlidingLayout.setPanelState(collapse ? SlidingUpPanelLayout.PanelState.COLLAPSED
                : SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /** Shows whether the file is kept offline (without telling the listener). */
    public void setSwitchCacheOption(boolean cached) {
        CompoundButton.OnCheckedChangeListener listener = null;
        // The listener is set to null before the check so setChecked does not fire it.
        mSwitch_cache.setOnCheckedChangeListener(listener);
        mSwitch_cache.setChecked(cached);
    }
}
