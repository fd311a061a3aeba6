package com.velvovik.library.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * The index letter of a name: its first letter in upper case, for a Chinese character the first
 * letter of its pinyin, "#" for anything else.
 */
public class FirstLetterUtil {

    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // A name of only spaces keeps its first character, which ends as "#".
        char c = name.trim().isEmpty() ? name.charAt(0) : name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        // pinyin4j returns null for characters that are not Chinese. A character with several
        // readings uses the first.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
            return pinyin[0].substring(0, 1).toUpperCase(Locale.US);
        }
        return "#";
    }
}
