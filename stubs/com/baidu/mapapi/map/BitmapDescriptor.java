/* Stand-in for the Baidu map SDK's map view (a renderer that cannot run here): only the members the location screen calls. */
package com.baidu.mapapi.map;

/** A marker icon: the drawable resource it comes from. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
