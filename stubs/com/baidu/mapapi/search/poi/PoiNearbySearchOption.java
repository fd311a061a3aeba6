/* Stand-in for the Baidu map SDK's POI search (a device service that cannot run here): the nearby-search options the location screen sets. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/** A search around a point: within radius metres, keyword, page. */
public class PoiNearbySearchOption {
    public LatLng mLocation;
    public String mKeyword;
    public int mRadius = 1000;
    public int mPageNum;
    public int mPageCapacity = 10;

    public PoiNearbySearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        mRadius = radius;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }
}
