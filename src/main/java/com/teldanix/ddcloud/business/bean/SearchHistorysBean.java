package com.teldanix.ddcloud.business.bean;

import java.io.Serializable;

/**
 * 一条搜索历史（搜索过的关键字）
 */
public class SearchHistorysBean implements Serializable {

    /**
     * The no-arg constructor leaves this null. toString returns it, so list adapters show the
     * keyword itself.
     */
    public String historyword;

    public SearchHistorysBean() {
    }

    public SearchHistorysBean(String historyword) {
        this.historyword = historyword;
    }

    @Override
    public String toString() {
        return historyword;
    }
}
