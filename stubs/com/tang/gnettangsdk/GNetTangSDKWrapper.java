// Stand-in for the Tang meeting engine (no registry serves it): entry point that hands out this device's engine.
package com.tang.gnettangsdk;

import android.content.Context;

public class GNetTangSDKWrapper {
    private static GNetTangService sService;

    public static synchronized void init(Context context) {
        getGNetTangService().attach(context);
    }

    public static synchronized GNetTangService getGNetTangService() {
        if (sService == null) {
            sService = new GNetTangService();
        }
        return sService;
    }
}
