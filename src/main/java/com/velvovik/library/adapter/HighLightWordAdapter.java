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
        mKeyWord = keyWord == null ? "" : keyWord;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    /**
     * The prefix and then the text, with every place of the key word in the text (ignoring case)
     * in the highlight colour.
     */
    public SpannableStringBuilder getHighlightString(Context context, String text, String prefix) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        int start = builder.length();
        builder.append(text == null ? "" : text);
        if (!TextUtils.isEmpty(mKeyWord) && text != null) {
            String lower = text.toLowerCase(Locale.getDefault());
            String key = mKeyWord.toLowerCase(Locale.getDefault());
            int color = context.getResources().getColor(R.color.cloud_highlight_word);
            int index = lower.indexOf(key);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start + index, start + index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = lower.indexOf(key, index + key.length());
            }
        }
        return builder;
    }
}
