/*
 * Groups the app results for one circle: a circleId, an isNew code and a list of
 * CommunityIntranetMyAppModel entries. Unlike those entries, these fields carry no @NetJsonFiled
 * mark.
 */
package com.teldanix.ddcloud.business.data.model;

import java.util.ArrayList;

public class CommunityIntranetAppModel extends BaseModel{
    private String circleId;
    private String isNew;
    private ArrayList<CommunityIntranetMyAppModel> queryAppResults;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns the live list, or null if it was never set.
     */
    public ArrayList<CommunityIntranetMyAppModel> getQueryAppResults() {
        return queryAppResults;
    }

    public void setQueryAppResults(ArrayList<CommunityIntranetMyAppModel> queryAppResults) {
        this.queryAppResults = queryAppResults;
    }
}
