/*
 * Turns one shortcut record (an int type, an int value, a hash and a long dateline) from JSON into
 * a BaseData object. create(JSONObject) reads a bare record. create(Bundle) first parses the
 * bundle's "response" string, then uses its "code" int to choose between the record fields and
 * error_code with error_msg. ShortCutsList calls create(JSONObject) for each array element.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class ShortCutsData extends BaseData {

    public ShortCutsData() {
    }

    public ShortCutsData(int type, int value, String hash,
                         long dateline) {
        super();
        this.type = type;
        this.value = value;
        this.hash = hash;
        this.dateline = dateline;
    }

    private static final String KEY_TYPE = "type";
    private static final String KEY_VALUE = "value";
    private static final String KEY_HASH = "hash";
    private static final String KEY_DATELINE = "dateline";

    private int type;
    private int value;
    private String hash;
    private long dateline;

    /**
     * Null input gives null rather than an empty record; missing keys fall back to the org.json
     * defaults, 0 for the numbers and an empty string for hash.
     */
    public static ShortCutsData create(JSONObject json) {
        ShortCutsData data;

        if (json == null) {
            data = null;
        } else {
            data = new ShortCutsData();
            data.setType(json.optInt(KEY_TYPE));
            data.setValue(json.optInt(KEY_VALUE));
            data.setHash(json.optString(KEY_HASH));
            data.setDateline(json.optLong(KEY_DATELINE));
        }

        return data;
    }

    /**
     * Any exception while reading or parsing "response", including one from a null bundle, leaves
     * json null and the method returns null; code is read outside the try, so an absent "code"
     * reads as 0 and takes the error branch.
     */
    public static ShortCutsData create(Bundle b) {
        JSONObject json = null;

        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception e) {
        }

        ShortCutsData data;

        if (json == null) {
            data = null;
        } else {
            data = new ShortCutsData();
            int code = b.getInt("code");
            data.setCode(code);
            if (code == 200) {
                data.setType(json.optInt(KEY_TYPE));
                data.setValue(json.optInt(KEY_VALUE));
                data.setHash(json.optString(KEY_HASH));
                data.setDateline(json.optLong(KEY_DATELINE));
            } else {
                data.setErrorCode(json.optInt("error_code"));
                data.setErrorMsg(json.optString("error_msg"));
            }
        }

        return data;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * The long field is boxed on return, and setDateline unboxes its argument, so passing null
     * there throws NullPointerException.
     */
    public Long getDateline() {
        return dateline;
    }

    public void setDateline(Long dateline) {
        this.dateline = dateline;
    }

}
