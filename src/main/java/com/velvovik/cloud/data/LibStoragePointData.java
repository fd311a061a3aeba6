/*
 * Holds one storage point entry: a numeric id, the storage point string and a name. It is either
 * read from a JSON object or filled through the full constructor. create is the JSON entry point
 * that LibStoragePointListData calls for each element of its array.
 */
package com.velvovik.cloud.data;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class LibStoragePointData extends BaseData {
    private static final String KEY_ID = "id";
    private static final String KEY_STORAGE_POINT = "storage_point";
    private static final String KEY_NAME = "name";

    private int id;
    // 文件库的 storage point
    private String storagePoint;
    // 存储点名称
    private String name;

    public LibStoragePointData() {

    }

    public LibStoragePointData(int id, String storagePoint, String name) {
        this.id = id;
        this.storagePoint = storagePoint;
        this.name = name;
    }

    /**
     * Returns null for a null object. Missing keys do not fail: optInt gives 0 for the id, and
     * optString gives an empty string for the storage point and the name.
     */
    public static LibStoragePointData create(JSONObject jsonObject) {
        LibStoragePointData data = null;
        if (jsonObject == null) {
            data = null;
        } else {
            data = new LibStoragePointData();
            data.setId(jsonObject.optInt(KEY_ID));
            data.setStoragePoint(jsonObject.optString(KEY_STORAGE_POINT));
            data.setName(jsonObject.optString(KEY_NAME));
        }

        return data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoragePoint() {
        return storagePoint;
    }

    public void setStoragePoint(String storagePoint) {
        this.storagePoint = storagePoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
