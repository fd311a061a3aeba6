/*
 * Holds update details (version, url, filename, memo, filehash and filesize) parsed from a JSON
 * object string by create into a BaseData subtype.
 */
package com.velvovik.cloud.data;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class VersionData extends BaseData {

    /**
     * JSON keys read by create; each one fills the field of the same name.
     */
    private static final String KeyVersion = "version";
    private static final String KeyUrl = "url";
    private static final String KeyFilename = "filename";
    private static final String KeyMemo = "memo";
    private static final String KeyFilehash = "filehash";
    private static final String KeyFilesize = "filesize";

    private String version;
    private String url;
    private String filename;
    private String filehash;
    private long filesize;
    private String memo;

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilehash() {
        return filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * create starts from this empty instance and fills it through setters, so fields begin as null
     * strings and a filesize of 0.
     */
    public VersionData()
    {

    }

    /**
     * A string that fails to parse makes the method return null; otherwise every field is set,
     * with missing keys giving empty strings and a filesize of 0. E.g. {"version":"2"} yields
     * version "2", url "" and filesize 0.
     */
    public static VersionData create(String jsonStr) {
        VersionData data;
        JSONObject json = null;

        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {

        }

        if (json == null) {
            data = null;
        } else {
            data = new VersionData();
            data.setUrl(json.optString(KeyUrl));
            data.setVersion(json.optString(KeyVersion));
            data.setUrl(json.optString(KeyUrl));
            data.setFilename(json.optString(KeyFilename));
            data.setMemo(json.optString(KeyMemo));
            data.setFilehash(json.optString(KeyFilehash));
            data.setFilesize(json.optLong(KeyFilesize));

        }
        return data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
