package com.sellelor.calendarsdk.util;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、比较、数字解析、URL编解码、整型数组与字符串/JSON数组互转。
 */
public class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    /**
     * Matches an opening or self-closing tag whose name starts with a letter, or one of the
     * entities amp, lt, gt, quot, nbsp or &#digits;. A closing tag such as "</b>" alone does not
     * match.
     */
    private static final Pattern HTML_PATTERN = Pattern.compile("<\\s*([a-zA-Z][a-zA-Z0-9]*)(\\s[^>]*)?/?>|&(amp|lt|gt|quot|nbsp|#\\d+);");

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only counts as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 两个字符串相等；null 与空串视为相等。
     */
    public static boolean equal(String s1, String s2) {
        // null and "" compare equal, but " " and "" do not.
        String a = s1 == null ? "" : s1;
        String b = s2 == null ? "" : s2;
        return a.equals(b);
    }

    public static int parseStringToInt(String str) {
        return parseStringToInt(str, 0);
    }

    public static int parseStringToInt(String str, int defValue) {
        if (isEmpty(str)) {
            return defValue;
        }
        try {
            // Values out of int range, such as "3000000000", throw and return defValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseStringToLong(String str, long defValue) {
        if (isEmpty(str)) {
            return defValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 电话号码转数字：去掉非数字字符，无数字时为 0。
     */
    public static long parsePhoneToLong(String phone) {
        if (isEmpty(phone)) {
            return 0;
        }
        // "(010) 1234-5678" becomes 01012345678, then 1012345678 once leading zeros are lost. More
        // than 19 digits overflow long and give 0.
        String digits = phone.replaceAll("[^0-9]", "");
        return parseStringToLong(digits, 0);
    }

    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // UTF-8 support is required on every Java platform, so the fallback is not reached.
            // Spaces are encoded as "+".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "urlEncode->" + e.getMessage());
            return str;
        }
    }

    public static String urlDecode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Exception is caught because a malformed escape such as "%zz" throws
            // IllegalArgumentException. The input is then returned unchanged.
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "urlDecode->" + e.getMessage());
            return str;
        }
    }

    /**
     * 整型数组转为逗号分隔的字符串（用于 SQL 的 IN 和日志），null 为空串。
     */
    public static String parseIntArrayToStr(int[] array) {
        // An empty array also yields "".
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    public static JSONArray parseIntArrayToJsonArray(int[] array) {
        JSONArray jsonArray = new JSONArray();
        if (array != null) {
            for (int value : array) {
                jsonArray.put(value);
            }
        }
        return jsonArray;
    }

    public static int[] parseJsonArrayToIntArray(JSONArray array) {
        if (array == null) {
            return new int[0];
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optInt yields 0 for null or non-numeric elements, so bad entries become 0 instead of
            // being skipped.
            result[i] = array.optInt(i);
        }
        return result;
    }

    /**
     * 拼音的索引字母：首字母为 A-Z 时取其大写，否则为 "#"。
     */
    public static String getPinYinGroup(String pinyin) {
        if (isEmpty(pinyin)) {
            return "#";
        }
        // Leading blanks are ignored: "zhang" gives "Z", while "1abc" or a Chinese first character
        // gives "#".
        String first = pinyin.trim().substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }

    /**
     * 安全截取，下标超出时取到串尾。
     */
    public static String subString(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        // Clamps start into [0, len] and end into [start, len]. ("abc", 2, 10) gives "c", and an
        // end before the start gives "".
        int s = Math.max(0, Math.min(start, len));
        int e = Math.max(s, Math.min(end, len));
        return str.substring(s, e);
    }

    public static boolean isValidNetUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 首个字符是汉字。
     */
    public static boolean isChinese(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // No trim here, so " 中" returns false. Characters outside 0x4E00–0x9FA5, such as CJK
        // punctuation, also fail.
        char c = str.charAt(0);
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static boolean isHtmlFormat(String str) {
        if (str == null) {
            return false;
        }
        // find() means one match anywhere in the string is enough.
        return HTML_PATTERN.matcher(str).find();
    }
}
