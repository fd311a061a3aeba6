package com.velvovik.library.util;

import com.google.gson.Gson;

/**
 * Keeps answers of the server as JSON files, for showing them while offline.
 */
public class UtilOffline {

    /**
     * A new Gson with default settings is made on each call, so fields that are null are left out
     * of the JSON.
     */
    public static String objectToJson(Object data) {
        return new Gson().toJson(data);
    }

    /** Writes the object as JSON to the file (its folder is made). */
    public static boolean convertJsonToFile(String fileName, Object data) {
        // The text is written as UTF-8. The result is whatever UtilFile.writeFileData reports.
        return UtilFile.writeFileData(fileName, objectToJson(data), "UTF-8");
    }
}
