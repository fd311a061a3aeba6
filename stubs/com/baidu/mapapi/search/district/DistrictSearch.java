/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.core.a.d;
import com.baidu.platform.core.a.f;

import java.util.ArrayList;
import java.util.List;

/**
 * District search: answers from the districts the stand-in holds (added with addDistrict). The search itself
 * runs in com.baidu.platform.core.a.d, which retries by city name when a district is not found.
 */
public class DistrictSearch {
    /** A district the stand-in knows; districtName null is the city itself. */
    public static class Entry {
        public final String cityName;
        public final String districtName;
        public final int cityCode;
        public final LatLng center;

        Entry(String cityName, String districtName, int cityCode, LatLng center) {
            this.cityName = cityName;
            this.districtName = districtName;
            this.cityCode = cityCode;
            this.center = center;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<Entry>();

    private final f search = new d();

    public static synchronized void addDistrict(String cityName, String districtName, int cityCode, LatLng center) {
        ENTRIES.add(new Entry(cityName, districtName, cityCode, center));
    }

    public static synchronized void clearDistricts() {
        ENTRIES.clear();
    }

    public static synchronized Entry find(String cityName, String districtName) {
        for (Entry e : ENTRIES) {
            boolean sameDistrict = districtName == null || districtName.length() == 0
                    ? e.districtName == null : districtName.equals(e.districtName);
            if (e.cityName.equals(cityName) && sameDistrict) {
                return e;
            }
        }
        return null;
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        search.a(listener);
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        return search.a(option);
    }

    public void destroy() {
        search.a();
    }
}
