/*
 * Maps a numeric source type to a SelectFromWhere. Only 7 is recognized and yields a
 * SelectFromConfForward; any other value is logged and null is returned, so callers must handle
 * null.
 */
package com.sellelor.calendarsdk.activity.select;

import com.sellelor.calendarsdk.util.LogUtil;

public class SelectFromUtil {
    private static final String TAG = "SelectFromUtil";
    public static SelectFromWhere createSelectFromByType(int selectFromType) {
    	SelectFromWhere selectFrom = null;
    	switch (selectFromType) {
    		case 7:
                selectFrom = new SelectFromConfForward();
                break;
            default:
                LogUtil.e(TAG, "createSelectFromByType->unknown select type: %d", selectFromType);
                break;
    	}
    	return selectFrom;
    }
}
