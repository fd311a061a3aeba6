/*
 * Holds a response listing micro web entries: a count, a status string, a message and a list of
 * entries. Each entry has an image URL, a link URL and a name, all reached through plain getters
 * and setters.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class MicroWebBean {

    /**
     * Stored on its own; nothing here keeps it equal to the list's size.
     */
    private int totalCount;
    private String transStat;
    private String respMsg;
    private List<QueryMicrowebResultsBean> queryMicrowebResults;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTransStat() {
        return transStat;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    /**
     * Returns the held list itself, so changes made through it alter this bean.
     */
    public List<QueryMicrowebResultsBean> getQueryMicrowebResults() {
        return queryMicrowebResults;
    }

    public void setQueryMicrowebResults(List<QueryMicrowebResultsBean> queryMicrowebResults) {
        this.queryMicrowebResults = queryMicrowebResults;
    }

    /**
     * An entry with three string fields and no checks; the URLs are kept as plain text, not
     * parsed.
     */
    public static class QueryMicrowebResultsBean {

        private String microwebImageUrl;
        private String microwebLinkUrl;
        private String microwebName;

        public String getMicrowebImageUrl() {
            return microwebImageUrl;
        }

        public void setMicrowebImageUrl(String microwebImageUrl) {
            this.microwebImageUrl = microwebImageUrl;
        }

        public String getMicrowebLinkUrl() {
            return microwebLinkUrl;
        }

        public void setMicrowebLinkUrl(String microwebLinkUrl) {
            this.microwebLinkUrl = microwebLinkUrl;
        }

        public String getMicrowebName() {
            return microwebName;
        }

        public void setMicrowebName(String microwebName) {
            this.microwebName = microwebName;
        }
    }
}
