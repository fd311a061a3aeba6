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

    public void destroy() {
        listener = null;
    }
}
