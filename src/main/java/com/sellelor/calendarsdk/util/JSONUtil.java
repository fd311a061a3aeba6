package com.sellelor.calendarsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值工具。
 */
public class JSONUtil {
    private static final String TAG = JSONUtil.class.getSimpleName();

    private JSONUtil() {
    }

    /**
     * 从 JSON 格式的字符串中取一个键的值（转为字符串）；串为空、无法解析或无此键时为 null。
     */
    public static String getValueByKey(String json, String key) {
        if (StringUtil.isEmpty(json) || key == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A JSON null counts as absent. Without this check, get would return JSONObject.NULL
            // and the caller would receive the string "null".
            if (!obj.has(key) || obj.isNull(key)) {
                return null;
            }
            // Non-string values are turned into text: 5 becomes "5", and a nested object becomes
            // its JSON text.
            return obj.get(key).toString();
        } catch (JSONException e) {
            LogUtil.w(TAG, "getValueByKey->" + e.getMessage());
            return null;
        }
    }

    /**
     * 取整数值；无此键或不是数字时为 null。
     */
    public static Integer getInteger(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return null;
        }
        Object value = obj.opt(key);
        // intValue truncates fractions, so 3.9 gives 3. Text values such as " 12 " are parsed
        // after trimming.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
