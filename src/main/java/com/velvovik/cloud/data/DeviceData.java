/*
 * Holds one device entry, built from a device-list JSON object by create or from a JSON string
 * carrying only a display name and version by createSysDevice. Integer flags in the JSON become
 * booleans only when they equal 1. Instances move between Android components as Parcelables. The
 * Parcel constructor and writeToParcel must handle the ten fields in the same order and with the
 * same types, because a Parcel carries no field names.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.library.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceData extends BaseData implements Parcelable {

    private int deviceId;
    private boolean currentDevice;
    private String osName;
    private String osVersion;
    private String lastActivity;
    private boolean allowEdit;
    private boolean allowDelete;
    private int state;
    private String deviceName;
    private String device;

    public DeviceData() {

    }

    /**
     * Returns null for a null object and a filled instance otherwise; DeviceListData relies on
     * that null to drop bad array elements. Missing keys fall back to 0, false or an empty string,
     * so a partial object still yields a device.
     */
    public static DeviceData create(JSONObject json) {

        DeviceData deviceData = null;
        if (json == null) {
            return deviceData;
        } else {
            deviceData = new DeviceData();
        }

        deviceData.setDeviceId(json.optInt("device_id"));
        // Only the value 1 means true: 0, 2 or a missing key all give false. The same rule applies
        // to allow_edit and allow_delete below.
        deviceData.setCurrentDevice(json.optInt("is_current_device") == 1);
        deviceData.setOsName(json.optString("os_name"));
        deviceData.setOsVersion(json.optString("os_version"));
        deviceData.setLastActivity(json.optString("last_activity"));
        deviceData.setAllowEdit(json.optInt("allow_edit") == 1);
        deviceData.setAllowDelete(json.optInt("allow_delete") == 1);
        deviceData.setState(json.optInt("state"));
        deviceData.setDeviceName(json.optString("device_name"));
        deviceData.setDevice(json.optString("device"));

        return deviceData;
    }

    /**
     * Parses a raw JSON string and fills only deviceName from DISPLAY and osVersion from VERSION;
     * every other field stays at its default of 0, false or null. A string that is not valid JSON
     * is swallowed and yields null rather than an exception.
     */
    public static DeviceData createSysDevice(String json) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {

        }

        DeviceData deviceData = null;
        if (jsonObject == null) {
            return deviceData;
        }

        deviceData = new DeviceData();
        deviceData.setDeviceName(jsonObject.optString("DISPLAY"));
        deviceData.setOsVersion(jsonObject.optString("VERSION"));
        return deviceData;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean as one byte
     * where nonzero means true. Reordering or adding a field on one side only would shift every
     * later read.
     */
    protected DeviceData(Parcel in) {
        deviceId = in.readInt();
        currentDevice = in.readByte() != 0;
        osName = in.readString();
        osVersion = in.readString();
        lastActivity = in.readString();
        allowEdit = in.readByte() != 0;
        allowDelete = in.readByte() != 0;
        state = in.readInt();
        deviceName = in.readString();
        device = in.readString();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel in) {
            return new DeviceData(in);
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as a byte of 1 or 0 to match the Parcel constructor, and the field order
     * must stay identical to it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeByte((byte) (currentDevice ? 1 : 0));
        dest.writeString(osName);
        dest.writeString(osVersion);
        dest.writeString(lastActivity);
        dest.writeByte((byte) (allowEdit ? 1 : 0));
        dest.writeByte((byte) (allowDelete ? 1 : 0));
        dest.writeInt(state);
        dest.writeString(deviceName);
        dest.writeString(device);
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
