/* Stand-in for the Baidu location SDK (a device that cannot run here): only the members the calendar SDK calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client: reports the fix set on the stand-in with setLocation (the device's position) to its
 * listeners on the main thread, when started and on each requestLocation. With no fix set it reports a
 * TypeCriteriaException fix (no position available).
 */
public class LocationClient {
    private static BDLocation sDeviceLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The position the stand-in device reports; null for none. */
    public static synchronized void setLocation(BDLocation location) {
        sDeviceLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /**
     * Reports once. The option's scan span is kept but not acted on, whereas Baidu's client
     * repeats the report at that interval when it is 1000 ms or more.
     */
    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 6;
        }
        deliver();
        return 0;
    }

    /** Asks for the current fix once more (delivered like requestLocation). */
    public int requestNotifyLocation() {
        return requestLocation();
    }

    private void deliver() {
        final BDLocation location;
        synchronized (LocationClient.class) {
            location = sDeviceLocation != null ? sDeviceLocation : new BDLocation();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
