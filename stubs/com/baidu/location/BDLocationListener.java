/* Stand-in for the Baidu location SDK (a device that cannot run here): only the members the calendar SDK calls. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
