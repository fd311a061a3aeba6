package com.teldanix.ddcloud.business.activitys.information.db;

import android.content.Context;

/**
 * 发现页（企业搜索）的搜索历史：与资讯搜索历史规则相同，存在自己的库中。
 */
public class DiscoveryHistorysDao extends SearchHistorysDao {

    public DiscoveryHistorysDao(Context context) {
        // A separate file and table keep company searches apart from the news search history.
        super(context, "discovery_search_history.db", "discovery_search_history");
    }
}
