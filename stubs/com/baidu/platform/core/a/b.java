/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.platform.base.SearchRequest;

/** District searcher: looks the request up among the districts DistrictSearch holds. */
class b extends com.baidu.platform.base.d<DistrictResult> {

    @Override
    protected DistrictResult compute(SearchRequest request) {
        String city;
        String district;
        if (request instanceof a) {
            city = ((a) request).cityName;
            district = ((a) request).districtName;
        } else if (request instanceof c) {
            city = ((c) request).cityName;
            district = null;
        } else {
            return null;
        }
        DistrictSearch.Entry entry = city == null ? null : DistrictSearch.find(city, district);
        if (entry == null) {
            // A district not found in a known city still names the city's code and center.
            DistrictResult notFound = new DistrictResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, city);
            DistrictSearch.Entry cityEntry = city == null ? null : DistrictSearch.find(city, null);
            if (cityEntry != null) {
                notFound.setCityCode(cityEntry.cityCode);
                notFound.setCenterPt(cityEntry.center);
            }
            return notFound;
        }
        DistrictResult result = new DistrictResult(SearchResult.ERRORNO.NO_ERROR, entry.cityName);
        result.setCityCode(entry.cityCode);
        result.setCenterPt(entry.center);
        return result;
    }
}
