/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.core.a;

import com.baidu.platform.base.SearchRequest;

/** District request for a whole city, by its name. */
class c extends SearchRequest {
    final String cityName;

    c(String cityName) {
        this.cityName = cityName;
    }
}
