package com.sellelor.calendarsdk.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文本显示工具。
 */
public class TextUtil {
    /** 搜索关键字高亮色 */
    public static final int HIGHLIGHT_COLOR = Color.rgb(0x1e, 0x88, 0xe5);

    private TextUtil() {
    }

    /**
     * 显示文本，并把其中每处关键字（不分大小写）标成高亮色。
     */
    public static void setHighlightText(TextView textView, String text, String keyword) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            return;
        }
        // A whitespace-only keyword counts as empty, and the text is shown plain.
        if (StringUtil.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            // Each match needs its own span object; setting the same span again would move it
            // instead of adding a second one.
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the current match, so matches never overlap: "aaa" with
            // keyword "aa" highlights only the first two characters.
            index = lowerText.indexOf(lowerKey, index + lowerKey.length());
        }
        textView.setText(span);
    }
}
