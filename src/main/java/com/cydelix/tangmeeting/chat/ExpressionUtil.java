package com.cydelix.tangmeeting.chat;

/**
 * 聊天文字中的转义字符还原
 */
public class ExpressionUtil {
    /** Turns the HTML escapes of special letters back into the letters; &amp; goes last so "&amp;lt;" stays "&lt;". */
    public static String restoreSpecialLetter(String str) {
        if (str == null) {
            return null;
        }
        // Only these six escapes are restored, and each in a single pass, so "&amp;amp;" becomes
        // "&amp;".
        return str.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }
}
