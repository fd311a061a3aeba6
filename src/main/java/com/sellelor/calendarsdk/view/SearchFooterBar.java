/*
 * A footer view that inflates its own layout and switches between three areas: a search prompt, a
 * loading indicator and a load-more link. Each show method makes exactly one area visible and sets
 * clickability, leaving the bar unclickable only while loading; the visibility queries read those
 * areas back. All three constructors chain to the three-argument one, so inflation and then the
 * view lookups in init always happen, in that order.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

public class SearchFooterBar extends LinearLayout {
    private static final String TAG = "SearchFooterBar";
    private TextView promptKeywordTV;
    private TextView clickMoreTV;
    private View clickMoreArea;
    private View promptArea;
    private View loadingArea;
    private ImageView loadingBar;

    public SearchFooterBar(Context context) {
        this(context, null);
    }

    public SearchFooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this adds the inflated layout under the bar, which init's findViewById
        // lookups need, so init must come after it.
        LayoutInflater.from(context).inflate(R.layout.addressbook_search_server, this, true);
        init();
    }

    public SearchFooterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        promptArea = findViewById(R.id.search_prompt);
        loadingArea = findViewById(R.id.search_ing);
        clickMoreArea = findViewById(R.id.click_loadmore);
        promptKeywordTV = (TextView) findViewById(R.id.keyword_tv);
        loadingBar = (ImageView) findViewById(R.id.loadProgressBar);
        clickMoreTV = (TextView) findViewById(R.id.load_desc);
    }

    /**
     * 显示提示进行全网检索
     */
    public void showPromptBar() {
        promptArea.setVisibility(VISIBLE);
        loadingArea.setVisibility(GONE);
        clickMoreArea.setVisibility(GONE);
        setClickable(true);
    }

    /**
     * 显示正在检索
     */
    public void showLoadingBar() {
        promptArea.setVisibility(GONE);
        loadingArea.setVisibility(VISIBLE);
        clickMoreArea.setVisibility(GONE);
        // Not clickable while loading, so taps on the bar are ignored until another show method
        // restores clickability.
        setClickable(false);
    }

    /**
     * 显示点击加载更多
     */
    public void showClickMoreBar() {
        promptArea.setVisibility(GONE);
        loadingArea.setVisibility(GONE);
        clickMoreArea.setVisibility(VISIBLE);
        setClickable(true);
    }

    public void setPromptKeywordText(CharSequence keyword) {
        promptKeywordTV.setText(keyword);
    }

    public void setClickMoreText(CharSequence text) {
        clickMoreTV.setText(text);
    }

    public boolean isPromptBarVisible() {
        return promptArea.getVisibility() == VISIBLE;
    }

    public boolean isLoadingBarVisible() {
        return loadingArea.getVisibility() == VISIBLE;
    }

    public boolean isClickMoreBarVisible() {
        return clickMoreArea.getVisibility() == VISIBLE;
    }

    public void startLoadingAnim() {
        // The cast requires loadingBar's background to be an AnimationDrawable; start and stop act
        // on that same drawable instance.
        AnimationDrawable anim = (AnimationDrawable) loadingBar.getBackground();
        anim.start();
    }

    public void stopLoadingAnim() {
        AnimationDrawable anim = (AnimationDrawable) loadingBar.getBackground();
        anim.stop();
    }
}
