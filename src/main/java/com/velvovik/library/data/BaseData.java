package com.velvovik.library.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every answer parsed from the server: the HTTP code and, when the server refused, its
 * error code and message.
 */
public class BaseData {

    protected int code;
    protected int error_code;
    /**
     * Starts empty rather than null, so an answer without a server message still gives a message
     * string.
     */
    protected String error_msg = "";
    /** What the answer is about (e.g. the file a lock was asked for). */
    private Object obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public void setErrorMsg(String error_msg) {
        this.error_msg = error_msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * The error as the embedding app reads it: {"error_code":..,"error_msg":..} with the server's
     * code and message.
     */
    public String getErrorJsonMsg() {
        // A nonzero error_code wins; otherwise the HTTP code is used. For example, error_code 0
        // with code 404 gives {"error_code":404,...}.
        return errorJson(error_code != 0 ? error_code : code, error_msg);
    }

    /**
     * The error as the embedding app reads it, with the given message in place of the server's.
     */
    public String getErrorJsonWithCode(String message) {
        return errorJson(error_code != 0 ? error_code : code, message);
    }

    private static String errorJson(int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("error_code", code);
            // A null message becomes "", so the key is always present in the JSON.
            object.put("error_msg", message == null ? "" : message);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
