package com.velvovik.cloud.data;

/**
 * A file of the device picked for upload.
 */
public class LocalFileData {

    /**
     * Text fields start empty, not null; the setters store whatever they get.
     */
    private String filename = "";
    private String fullpath = "";
    private long filesize;
    private long dateline;
    /**
     * False until setSelected(true).
     */
    private boolean selected;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFullpath() {
        return fullpath;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
