/*
 * Exposes the identity and size accessors shared by viewable file items.
 */
package com.velvovik.cloud.data;

public interface FileViewAbleData {

    public int getDir();

    public String getHash();

    public String getFilehash();

    public int getMountId();

    public long getFileSize();

}
