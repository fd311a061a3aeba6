package com.sellelor.calendarsdk.activity.common;

import com.sellelor.calendarsdk.util.DeviceUtil;

import java.io.Serializable;

/**
 * 会议与手机日历帐号（如 Exchange）的绑定：绑定的帐号名、帐号来源标识、
 * 绑定所在的设备，以及在该设备上找到的日历ID。
 */
public class CalendarBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bindTitle;
    private String bindSrcId;
    /**
     * Null means no device, and such a bind never counts as local.
     */
    public String deviceId;
    /**
     * Stays -1 until a calendar is found on the device.
     */
    public long calId = -1;

    public CalendarBindInfo(String bindTitle, String bindSrcId, String deviceId) {
        this.bindTitle = bindTitle;
        this.bindSrcId = bindSrcId;
        this.deviceId = deviceId;
    }

    public String getBindTitle() {
        return bindTitle;
    }

    public String getBindSrcId() {
        return bindSrcId;
    }

    /**
     * 绑定是在本机做的。
     */
    public boolean isLocalBind() {
        return deviceId != null && deviceId.equals(DeviceUtil.getClientID());
    }
}
