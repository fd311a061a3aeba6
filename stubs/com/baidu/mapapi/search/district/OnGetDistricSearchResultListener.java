/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult result);
}
