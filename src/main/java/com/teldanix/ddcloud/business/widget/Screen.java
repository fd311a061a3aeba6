package com.teldanix.ddcloud.business.widget;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕的尺寸和密度
 */
public class Screen {

    private static Screen sInstance;

    public final int widthPixels;
    public final int heightPixels;
    public final float density;
    public final float scaledDensity;

    private Screen(DisplayMetrics dm) {
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;
        scaledDensity = dm.scaledDensity;
    }

    /**
     * Display metrics are read once, on the first call, and then kept. Later changes such as
     * rotation do not update these final fields.
     */
    public static synchronized Screen getInstance() {
        if (sInstance == null) {
            sInstance = new Screen(Resources.getSystem().getDisplayMetrics());
        }
        return sInstance;
    }
}
