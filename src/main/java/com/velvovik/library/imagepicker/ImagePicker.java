package com.velvovik.library.imagepicker;

import com.velvovik.library.loader.ImageLoader;

import java.util.ArrayList;

/**
 * The settings of the picture and video picker (ImageGridActivity), shared by the screen that
 * opens it and the picker; clear() before setting them again.
 */
public class ImagePicker {

    /**
     * One instance is shared by the screen that opens the picker and the picker itself.
     */
    private static ImagePicker sInstance;

    private ImageLoader mImageLoader;
    /**
     * Multi mode is the default, also after clear().
     */
    private boolean mMultiMode = true;
    private boolean mShowVideoFolder;
    private boolean mShowCamera;
    private int mSelectLimit;
    private boolean mHaveTakeVideo;
    private boolean mCrop;
    private boolean mHideAllPick;
    /**
     * This list is final and is handed out by getSelectedPaths, so callers change this very list.
     * clear() empties it in place.
     */
    private final ArrayList<String> mSelectedPaths = new ArrayList<String>();

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    /** Back to the defaults, nothing selected. */
    public void clear() {
        mImageLoader = null;
        mMultiMode = true;
        mShowVideoFolder = false;
        mShowCamera = false;
        mSelectLimit = 0;
        mHaveTakeVideo = false;
        mCrop = false;
        mHideAllPick = false;
        mSelectedPaths.clear();
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public boolean isShowVideoFolder() {
        return mShowVideoFolder;
    }

    public void setShowVideoFolder(boolean showVideoFolder) {
        mShowVideoFolder = showVideoFolder;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }

    /** How many may be selected; 0 for no limit. */
    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    public void setHaveTakeVideo(boolean haveTakeVideo) {
        mHaveTakeVideo = haveTakeVideo;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void setHideAllPick(boolean hideAllPick) {
        mHideAllPick = hideAllPick;
    }

    public ArrayList<String> getSelectedPaths() {
        return mSelectedPaths;
    }

    /** Selects or unselects a path; false when the limit does not let it be selected. */
    public boolean toggle(String path) {
        // Unselecting an already selected path always succeeds, even at the limit.
        if (mSelectedPaths.remove(path)) {
            return true;
        }
        // Single mode keeps at most one path: the new one replaces the old.
        if (!mMultiMode) {
            mSelectedPaths.clear();
        } else if (mSelectLimit > 0 && mSelectedPaths.size() >= mSelectLimit) {
            return false;
        }
        mSelectedPaths.add(path);
        return true;
    }
}
