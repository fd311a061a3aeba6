/* Stand-in for the Baidu map SDK's map view (a renderer that cannot run here): only the members the location screen calls. */
package com.baidu.mapapi.map;

/** Something drawn on the map. */
public abstract class Overlay {
    boolean removed;
    int zIndex;

    public boolean isRemoved() {
        return removed;
    }
}
