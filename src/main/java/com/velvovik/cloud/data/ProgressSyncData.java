/*
 * Abstract base for sync progress entries, holding a file hash fixed at construction and a sync
 * type that setType can change later.
 */
package com.velvovik.cloud.data;

public abstract class ProgressSyncData {

    private String mDialogId;
    private String fileHash;
    private SyncType type;

    public ProgressSyncData(String fileHash, SyncType type){
        this.fileHash = fileHash;
        this.type = type;
    }

    public String getFileHash() {
        return fileHash;
    }

    public SyncType getType() {
        return type;
    }

    public void setType(SyncType type) {
        this.type = type;
    }

    /**
     * Upload types cover file lists and dialog messages; cache types cover file lists, received
     * files and single files shown with a dialog.
     */
    public enum SyncType{
        UPLOAD_FILE_LIST,
        UPLOAD_DIALOG_MESSAGE,

        CACHE_FILE_LIST,
        CACHE_RECEIVE_FILES,
        CACHE_SINGLE_PREVIEW_FILE_WITH_DIALOG,
        CACHE_SINGLE_RECEIVE_FILE_WITH_DIALOG;
    }

}
