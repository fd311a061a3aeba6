/*
 * Holds a file's full path, version number and dateline as a plain value holder; the constructor
 * sets all three, and nothing is parsed or checked.
 */
package com.velvovik.cloud.data;

public class CompareVersion {
    private String fullPath;
    private int version;
    private long dateline;

    public CompareVersion(String fullPath, int version, long dateline) {
        this.fullPath = fullPath;
        this.version = version;
        this.dateline = dateline;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public long getDateline() {
        return dateline;
    }

    /**
     * Takes an int, which widens into the long field.
     */
    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
