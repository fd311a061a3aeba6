/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.platform.base.SearchRequest;

/** District request from a search option: city and district. */
class a extends SearchRequest {
    final String cityName;
    final String districtName;

    a(DistrictSearchOption option) {
        this.cityName = option == null ? null : option.mCityName;
        this.districtName = option == null ? null : option.mDistrictName;
    }
}
