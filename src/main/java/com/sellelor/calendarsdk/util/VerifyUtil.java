package com.sellelor.calendarsdk.util;

import android.content.Context;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 判空工具：字符串、集合、映射、数组和 JSON 数组。
 */
public class VerifyUtil {

    /** 邮箱地址的最大长度 */
    public static final int EMAIL_MAX_LENGTH = 64;

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");
    /**
     * After an optional +, the first character must be a digit. The 2–19 that follow may mix
     * digits, dashes and spaces, and all of them count toward the length.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9][0-9\\- ]{2,19}$");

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

    /**
     * 检查邮箱地址：0 有效，1 为空，2 格式不对，3 超长。
     */
    public static int isEmailValid(Context context, String email) {
        if (isNull(email)) {
            return 1;
        }
        String trimmed = email.trim();
        // Length is checked before format, so an overlong malformed address returns 3, not 2.
        if (trimmed.length() > EMAIL_MAX_LENGTH) {
            return 3;
        }
        return EMAIL_PATTERN.matcher(trimmed).matches() ? 0 : 2;
    }

    /**
     * 电话号码：可带 + 号开头，3 到 20 位数字，中间可有 - 或空格。
     */
    public static boolean isTelephoneNumber(String number) {
        return !isNull(number) && PHONE_PATTERN.matcher(number.trim()).matches();
    }
}
