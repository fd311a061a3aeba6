/* Stand-in for the Baidu map SDK (a renderer and a device that cannot run here): only the members the calendar SDK calls. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * POI search in a city: answers from the POIs the stand-in holds (added with addPoi), matching the city
 * and a keyword contained in the name or address; the result is posted to the main thread.
 */
public class PoiSearch {
    private static final List<PoiInfo> POIS = new ArrayList<PoiInfo>();

    private OnGetPoiSearchResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void addPoi(PoiInfo poi) {
        POIS.add(poi);
    }

    public static synchronized void clearPois() {
        POIS.clear();
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.mKeyword == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        synchronized (PoiSearch.class) {
            for (PoiInfo poi : POIS) {
                boolean cityOk = option.mCity == null || option.mCity.equals(poi.city);
                boolean keyOk = (poi.name != null && poi.name.contains(option.mKeyword))
                        || (poi.address != null && poi.address.contains(option.mKeyword));
                if (cityOk && keyOk) {
                    found.add(poi);
                }
            }
        }
        int from = Math.min(found.size(), option.mPageNum * option.mPageCapacity);
        int to = Math.min(found.size(), from + option.mPageCapacity);
        final PoiResult result = new PoiResult(found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /**
     * POIs within option.mRadius metres of option.mLocation whose name or address contains the
     * keyword (any when empty), nearest first; the page is posted to the main thread.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        synchronized (PoiSearch.class) {
            for (PoiInfo poi : POIS) {
                boolean keyOk = option.mKeyword == null || option.mKeyword.isEmpty()
                        || (poi.name != null && poi.name.contains(option.mKeyword))
                        || (poi.address != null && poi.address.contains(option.mKeyword));
                if (keyOk && poi.location != null && distance(option.mLocation, poi.location) <= option.mRadius) {
                    found.add(poi);
                }
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(option.mLocation, a.location), distance(option.mLocation, b.location));
            }
        });
        int from = Math.min(found.size(), option.mPageNum * option.mPageCapacity);
        int to = Math.min(found.size(), from + option.mPageCapacity);
        final PoiResult result = new PoiResult(found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Great-circle distance in metres. */
    private static double distance(com.baidu.mapapi.model.LatLng a, com.baidu.mapapi.model.LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public void destroy() {
        listener = null;
    }
}
