/* Stand-in for the Baidu map SDK's map view (a renderer that cannot run here): only the members the location screen calls. */
package com.baidu.mapapi.map;

/** Options that build an overlay. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
