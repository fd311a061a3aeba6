package com.teldanix.ddcloud.business.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果中关键字高亮
 */
public class KeywordUtil {

    /**
     * 把 text 中每处出现的 keyword（不区分大小写）染成 color。
     *
     * @param color   颜色值（不是资源 id）
     * @param text    原文，为空时返回空串
     * @param keyword 关键字，为空时原文不变
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // An empty keyword would match at every position with zero-length spans, so the text is
        // returned unchanged.
        if (text == null || keyword == null || keyword.length() == 0) {
            return s;
        }
        // quote makes regex characters literal, so "c++" matches as typed. CASE_INSENSITIVE alone
        // folds only ASCII letters.
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
