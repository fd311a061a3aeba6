package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

/**
 * The answer to a file operation (create, copy, move, rename, delete, add): the file it made or
 * changed and, for an upload, whether the server already holds the content (state 1) or where to
 * send it (server).
 */
public class FileOperationData extends BaseData {

    private String fullPath = "";
    private String hash = "";
    private String server = "";
    private int state;
    private int errnoCode;
    private String errnoMsg = "";

    /**
     * One entry of a batch answer; null for a null object.
     */
    public static FileOperationData create(JSONObject json) {
        if (json == null) {
            return null;
        }
        FileOperationData data = new FileOperationData();
        data.fullPath = json.optString("fullpath");
        data.hash = json.optString("hash");
        data.server = json.optString("server");
        data.state = json.optInt("state");
        data.errnoCode = json.optInt("error_code");
        data.errnoMsg = json.optString("error_msg");
        // An error_code of 0 (or none) sets code 200; any other error_code becomes the code
        // itself, so 0 never shows as a code.
        data.setCode(data.errnoCode == 0 ? 200 : data.errnoCode);
        return data;
    }

    /**
     * Returns null when the response is not JSON.
     */
    public static FileOperationData create(Bundle bundle) {
        JSONObject json;
        try {
            // A response that does not parse as a JSON object ends here with null, before any
            // field is read.
            json = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
            return null;
        }
        // json is not null here, so create(json) never gives null.
        FileOperationData data = create(json);
        int code = bundle.getInt("code");
        // The HTTP code replaces the code create(json) derived from error_code.
        data.setCode(code);
        // The body's error_code and error_msg become the error only when the HTTP code is not 200.
        if (code != 200) {
            data.setErrorCode(data.errnoCode);
            data.setErrorMsg(data.errnoMsg);
        }
        return data;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getHash() {
        return hash;
    }

    public String getServer() {
        return server;
    }

    public int getState() {
        return state;
    }

    public int getErrnoCode() {
        return errnoCode;
    }

    public String getErrnoMsg() {
        return errnoMsg;
    }
}
