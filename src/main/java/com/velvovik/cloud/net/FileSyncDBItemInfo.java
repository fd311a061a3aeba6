/*
 * Holds one row of transfer state as public fields filled by the constructor. Identity is defined
 * by mId alone: equals and hashCode compare only the id.
 */
package com.velvovik.cloud.net;

public class FileSyncDBItemInfo {
    public long mId;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mLastModify;
    public long mCreateDateline;
    public String mfilehash;
    public int mType;
    public int mStatus;
    public String mTitle;
    public String mUri;
    public String mMimeType;
    public String mFileName;
    public int mOperation;
    public String mServerPath;
    public int mMountId;
    public int mSync;
    public String mHid;
    public int mDataType;
    public String mDialogId;

    /**
     * Parameters arrive in a different order from the field declarations, and several neighbours
     * share a type. uri, file_name, mime_type and title are all Strings, and currentBytes and
     * totalBytes are longs, so swapped arguments compile without error.
     */
    public FileSyncDBItemInfo(long id, String uri, String file_name, String mime_type, String title,
            int status, int type, long lastModify, String hash, long currentBytes, long totalBytes,
            int operation, String serverPath, int mountId, int sync, String hid, long createDateline, int dataType, String dialogId) {
        this.mId = id;
        this.mfilehash = hash;
        this.mTotalBytes = totalBytes;
        this.mCurrentBytes = currentBytes;
        this.mLastModify = lastModify;
        this.mType = type;
        this.mStatus = status;
        this.mTitle = title;
        this.mUri = uri;
        this.mMimeType = mime_type;
        this.mFileName = file_name;
        this.mOperation = operation;
        this.mServerPath = serverPath;
        this.mMountId = mountId;
        this.mSync = sync;
        this.mHid = hid;
        this.mCreateDateline = createDateline;
        this.mDataType = dataType;
        this.mDialogId = dialogId;
    }

    /**
     * Builds one "name is:value" line per field for logging. mOperation, mSync, mCreateDateline
     * and mDataType are not included.
     */
    public String toString() {
        String debug = "";
        debug += ("mId is:" + mId + "\n");
        debug += ("mFilehash is:" + mfilehash + "\n");
        debug += ("mTotalBytes is:" + mTotalBytes + "\n");
        debug += ("mCurrentBytes is:" + mCurrentBytes + "\n");
        debug += ("mLastModify is:" + mLastModify + "\n");
        debug += ("mType is:" + mType + "\n");
        debug += ("mStatus is:" + mStatus + "\n");
        debug += ("mTitle is:" + mTitle + "\n");
        debug += ("mUri is:" + mUri + "\n");
        debug += ("mMimeType is:" + mMimeType + "\n");
        debug += ("mFileName is:" + mFileName + "\n");
        debug += ("mServerPath is:" + mServerPath + "\n");
        debug += ("mMountId is:" + mMountId + "\n");
        debug += ("mHid is:" + mHid + "\n");
        debug += ("mDialogId is:" + mDialogId + "\n");
        return debug;
    }

    /**
     * Set the uri of item.
     */
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public boolean equals(Object o) {
        // Two items with the same mId are equal even if every other field differs. A null argument
        // fails the instanceof test and returns false.
        if (!(o instanceof FileSyncDBItemInfo)) {
            return false;
        }

        return ((FileSyncDBItemInfo)o).mId == mId;
    }

    @Override
    public int hashCode() {
        // Matches Long.hashCode, which folds the high and low 32 bits, so equal ids give equal
        // hashes as equals requires. Because mId is public, changing it while the item sits in a
        // hash set breaks lookups.
        return (new Long(mId)).hashCode();
    }

}
