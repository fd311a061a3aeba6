/* Stand-in for the Baidu map SDK (a renderer and a device that cannot run here): only the members the calendar SDK calls. */
package com.baidu.mapapi.search.core;

/** Base of every search result: the error code of the search. */
public class SearchResult {
    /**
     * Holds fewer codes than Baidu's enum.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, NETWORK_TIME_OUT, PERMISSION_UNFINISHED
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
