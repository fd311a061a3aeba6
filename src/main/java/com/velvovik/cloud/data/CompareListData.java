/*
 * Parses a file-list response Bundle for one requested path into a version, a dateline and a list
 * of FileData. The version and dateline are read whatever the code is. The list is filled only on
 * code 200, and other codes carry the server's error code and message instead. The request path
 * comes from the caller, not from the response.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompareListData extends BaseData {
    private static final String KEY_LIST = "list";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DATELINE = "dateline";

    private int version;
    private long dateline;
    private ArrayList<FileData> list;


    /**
     * Holds the caller's fullPath argument so a result can be matched to the folder it was
     * requested for.
     */
    private String requestPath = "";

    public static CompareListData create(Bundle b, String fullPath) {
        DebugFlag.logInfo("sql", "CompareListData create");
        JSONObject json = null;
        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception ex) {

        }
        // A response that can't be parsed gives null, not an error record, so callers need to
        // check for both.
        if (json == null)
            return null;

        CompareListData data = new CompareListData();
        int code = b.getInt("code");
        data.setRequestPath(fullPath);
        // These two fields are read before the code is checked, so an error response can still
        // carry them, defaulting to 0.
        data.setDateline(json.optLong(KEY_DATELINE));
        data.setVersion(json.optInt(KEY_VERSION));
        data.setCode(code);
        if (code == 200) {
            JSONArray jsonArrayMyList = json.optJSONArray(KEY_LIST);
            if (jsonArrayMyList != null) {
                ArrayList<FileData> myList = new ArrayList<>();
                for (int i = 0; i < jsonArrayMyList.length(); i++) {
                    JSONObject jsonObj = jsonArrayMyList.optJSONObject(i);
                    // Each entry gets its own new empty list argument. Entries for which
                    // FileData.create returns null are skipped, so the list can be shorter than
                    // the array.
                    FileData obj = FileData.create(jsonObj, new ArrayList<String>());
                    if (obj != null) {
                        myList.add(obj);
                    }
                }
                data.setList(myList);
            } else {
                // A 200 response without "list" still gets an empty list. Only non-200 results
                // leave the list null.
                data.setList(new ArrayList<FileData>());
            }
        } else {
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }
        return data;
    }

    public ArrayList<FileData> getList() {
        return list;
    }

    public void setList(ArrayList<FileData> list) {
        this.list = list;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }
}
