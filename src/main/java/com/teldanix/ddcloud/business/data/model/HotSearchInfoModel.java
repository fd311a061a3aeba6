/*
 * Holds one hot search entry, an id and a name, as @NetJsonFiled Strings with plain accessors that
 * store and return values unchanged.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

public class HotSearchInfoModel extends BaseModel{

    @NetJsonFiled
    private String hotSearchId;
    @NetJsonFiled
    private String hotSearchName;

    public String getHotSearchId() {
        return hotSearchId;
    }

    public void setHotSearchId(String hotSearchId) {
        this.hotSearchId = hotSearchId;
    }

    public String getHotSearchName() {
        return hotSearchName;
    }

    public void setHotSearchName(String hotSearchName) {
        this.hotSearchName = hotSearchName;
    }
}
