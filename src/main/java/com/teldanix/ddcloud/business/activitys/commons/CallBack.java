/*
 * Declares one callback for removing list data at a group position.
 */
package com.teldanix.ddcloud.business.activitys.commons;

public interface CallBack {

    void removeListData(int group_position);
}
