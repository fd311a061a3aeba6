/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.base;

/** One search request; each searcher knows the request kinds it is given. */
public abstract class SearchRequest {
}
