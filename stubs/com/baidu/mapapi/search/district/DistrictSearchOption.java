/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.mapapi.search.district;

public class DistrictSearchOption {
    public String mCityName;
    public String mDistrictName;

    public DistrictSearchOption cityName(String cityName) {
        mCityName = cityName;
        return this;
    }

    public DistrictSearchOption districtName(String districtName) {
        mDistrictName = districtName;
        return this;
    }
}
