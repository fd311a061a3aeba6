package com.velvovik.library.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;

import com.velvovik.library.R;

import java.util.Locale;

/**
 * A list adapter for search results: the searched word (setKeyWord) shows highlighted in the
 * items' texts.
 */
public abstract class HighLightWordAdapter extends BaseAdapter {

    protected String mKeyWord = "";

    public void setKeyWord(String keyWord) {
        // A null key word becomes "", which turns highlighting off.
        mKeyWord = keyWord == null ? "" : keyWord;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    /**
     * The text with every place of the key word in it (ignoring case) in the highlight colour; the
     * whole text where the key word is the text's letter (the index letter of a name, shown nowhere).
     */
    public SpannableStringBuilder getHighlightString(Context context, String text, String letter) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!TextUtils.isEmpty(mKeyWord) && !TextUtils.isEmpty(text)) {
            String lower = text.toLowerCase(Locale.getDefault());
            // When the key word equals the letter, ignoring case, the whole text is highlighted
            // once. For example, key "a" with letter "A" and text "Anna" marks all of "Anna"
            // rather than each "a".
            String key = mKeyWord.equalsIgnoreCase(letter) ? lower : mKeyWord.toLowerCase(Locale.getDefault());
            int color = context.getResources().getColor(R.color.cloud_highlight_word);
            int index = lower.indexOf(key);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search goes on after the end of each match, so matches never overlap: the
                // key "aa" in "aaa" gives one span, covering 0 to 2.
                index = lower.indexOf(key, index + key.length());
            }
        }
        return builder;
    }
}
