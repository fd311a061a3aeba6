/* Stand-in for the Baidu map SDK's map view (a renderer that cannot run here): only the members the location screen calls. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
