package com.velvovik.library.data;

/**
 * One image file of the device's media store: its path, its date, its size and when it was added
 * (seconds).
 */
public class ImageData {

    /**
     * dateline is in seconds, not milliseconds. filedate is kept as the text given and is never
     * parsed here.
     */
    private String path;
    private String filedate;
    private long filesize;
    private long dateline;

    /**
     * All four values are taken as given; nothing is checked or converted.
     */
    public ImageData(String path, String filedate, long filesize, long dateline) {
        this.path = path;
        this.filedate = filedate;
        this.filesize = filesize;
        this.dateline = dateline;
    }

    public String getPath() {
        return path;
    }

    public String getFiledate() {
        return filedate;
    }

    public long getFilesize() {
        return filesize;
    }

    public long getDateline() {
        return dateline;
    }
}
