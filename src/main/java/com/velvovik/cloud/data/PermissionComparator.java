/*
 * Orders permission names by the rank each has in Constants.PERMISSION_ORDER_MAP, with lower ranks
 * first.
 */
package com.velvovik.cloud.data;

import com.velvovik.cloud.Constants;

import java.util.Comparator;

public class PermissionComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        // A name with no rank on either side makes the pair compare as equal.
        if (Constants.PERMISSION_ORDER_MAP.get(lhs) == null || Constants.PERMISSION_ORDER_MAP.get(rhs) == null) {
            return 0;
        } else if (Constants.PERMISSION_ORDER_MAP.get(lhs) > Constants.PERMISSION_ORDER_MAP.get(rhs)) {
            return 1;
        } else if (Constants.PERMISSION_ORDER_MAP.get(lhs) < Constants.PERMISSION_ORDER_MAP.get(rhs)) {
            return -1;
        }
        return 0;
    }


}
