package com.sellelor.calendarsdk.util;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具：字符串、集合、映射、数组和 JSON 数组。
 */
public class VerifyUtil {

    private VerifyUtil() {
    }

    /**
     * null、空串或只有空白。
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
