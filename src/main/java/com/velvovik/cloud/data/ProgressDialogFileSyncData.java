package com.velvovik.cloud.data;

/**
 * Upload progress of a file sent into a dialog, identified by the dialog id.
 */
public class ProgressDialogFileSyncData extends ProgressSyncData {

    private String dialogId;

    /**
     * ProgressSyncData keeps the hash and type; only the dialog id is added here.
     */
    public ProgressDialogFileSyncData(String dialogId, String fileHash, SyncType type) {
        super(fileHash, type);
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }
}
