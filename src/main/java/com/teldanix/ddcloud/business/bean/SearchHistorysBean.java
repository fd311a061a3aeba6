package com.teldanix.ddcloud.business.bean;

/**
 * 一条搜索历史记录（搜索词）
 */
public class SearchHistorysBean {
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
