/*
 * A header row for search results, built from the search_header_bar layout, with an icon, title,
 * content text and a "more" arrow. The constructors all end in the three-argument one, which
 * inflates the layout into this view and looks up the children. The bar starts hidden, and callers
 * set its texts, icon and the visibility of its parts through the setters. Every visibility setter
 * uses GONE rather than INVISIBLE, so hidden parts take no layout space.
 */
package com.sellelor.calendarsdk.activity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

public class SearchHeaderBar extends RelativeLayout {

    /**
     * 日志TAG
     */
    private static final String TAG = "SearchHeaderBar";

    private ImageView avatarIV;

    private TextView titleTV;

    private TextView contentTV;

    private ImageView arrowIcon;

    public SearchHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true adds the layout's views straight into this
        // RelativeLayout, which init needs so that findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.search_header_bar, this, true);
        init();
    }

    public SearchHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeaderBar(Context context) {
        this(context, null);
    }

    private void init() {
        avatarIV = (ImageView) findViewById(R.id.common_portrait_iv);
        contentTV = (TextView) findViewById(R.id.search_header_content_tv);
        // The default icon is set here; setIcon replaces it.
        avatarIV.setImageResource(R.drawable.btn_call_selector);
        titleTV = (TextView) findViewById(R.id.search_header_title_tv);
        arrowIcon = (ImageView) findViewById(R.id.search_header_more_iv);
        // The bar starts GONE until a caller calls setVisible(true).
        setVisible(false);
    }

    /**
     * setTitle 注释：设置标题
     * 
     * @return void
     */
    public void setTitle(CharSequence text) {
        titleTV.setText(text);
    }

    /**
     * setText 注释：设置内容
     * 
     * @return void
     */
    public void setText(CharSequence text) {
        contentTV.setText(text);
    }
    
    /**
     * Returns the content text as a String, giving an empty string when no text has been set.
     */
    public String getText(){
        return contentTV.getText().toString();
    }

    /**
     * setIcon 注释：设置Icon
     * 
     * @return void
     */
    public void setIcon(int resId) {
        avatarIV.setImageResource(resId);
    }

    /**
     * setTextVisible 注释：设置内容可见性
     * 
     * @return void
     */
    public void setTextVisible(boolean visible) {
        contentTV.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * setVisible 注释：设置控件可见性
     * 
     * @return void
     */
    public void setVisible(boolean visible) {
        // Hides or shows the whole bar; false means GONE, so the bar gives up its space in the
        // list header.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * setArrowVisible 注释：设置箭头可见性
     * 
     * @return void
     */
    public void setArrowVisible(boolean visible) {
        arrowIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
