package com.sellelor.calendarsdk.activity.search;

import android.content.Context;
import android.view.View;

/**
 * Row view holder for one search result type; the adapter calls setKeyword, then setItemValue,
 * then setItemListener.
 */
public interface SearchHolder<T> {
    /**
     * 创建ItemView
     *
     *@param context 上下文
     *@return ItemView
     */
    View createItemView(Context context);
    
    /**
     * 设置值
     *
     *@param context 上下文
     *@param o 对象
     */
    void setItemValue(Context context, T o);

    /**
     * 设置监听
     *
     *@param o 对象
     */
    void setItemListener(T o);

    /**
     * Called before setItemValue so the value can be highlighted with the current keyword.
     */
    void setKeyword(String keyword);

}
