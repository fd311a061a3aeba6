/* Stand-in for the Baidu location SDK (a device that cannot run here): only the members the calendar SDK calls. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Wi-Fi hot spot state; the stand-in has none to report. */
    default void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
