/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.base;

/** Base of the search front ends: runs a request on the current searcher a. */
public abstract class a {
    protected d a;

    protected boolean a(SearchRequest request) {
        if (a == null || request == null) {
            return false;
        }
        a.c(request);
        return true;
    }
}
