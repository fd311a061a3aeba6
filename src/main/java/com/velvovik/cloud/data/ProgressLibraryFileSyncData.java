/*
 * Sync progress entry for a file in a library, adding a mount id and full path to the hash and
 * type kept by the base class.
 */
package com.velvovik.cloud.data;

public class ProgressLibraryFileSyncData extends ProgressSyncData{

    private int mountId;
    private String fullPath;

    public ProgressLibraryFileSyncData(int mountId,String fullPath, String fileHash, SyncType type) {
        super(fileHash, type);
        this.mountId = mountId;
        this.fullPath = fullPath;
    }

    public int getMountId() {
        return mountId;
    }

    public String getFullPath() {
        return fullPath;
    }
}
