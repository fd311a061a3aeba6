/*
 * Turns a network response bundle into a list of DeviceData; the bundle holds an int under "code"
 * and a JSON string under "response". The result is null only when the response text cannot be
 * parsed.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceListData extends BaseData {

    public static final String KEY_DEVICES = "devices";

    private ArrayList<DeviceData> list;

    /**
     * On code 200, each element of the devices array goes through DeviceData.create, and null or
     * non-object elements are dropped. Any other code gives an empty list, so a non-null result
     * always has a non-null list.
     */
    public static DeviceListData create(Bundle bundle) {

        DeviceListData data = new DeviceListData();
        JSONObject json = null;
        try {
            json = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json == null) {
            return null;
        }

        int responseCode = bundle.getInt("code");
        data.setCode(responseCode);

        if (responseCode == 200) {
            JSONArray devices = json.optJSONArray(KEY_DEVICES);
            ArrayList<DeviceData> deviceDatas = new ArrayList<>();
            if (devices != null) {
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject deviceJson = devices.optJSONObject(i);
                    DeviceData deviceData = DeviceData.create(deviceJson);
                    if (deviceData != null) {
                        deviceDatas.add(deviceData);
                    }
                }
            }
            data.setList(deviceDatas);
        } else {
            data.setList(new ArrayList<DeviceData>());
        }

        return data;
    }

    public ArrayList<DeviceData> getList() {
        return list;
    }

    public void setList(ArrayList<DeviceData> list) {
        this.list = list;
    }

}
