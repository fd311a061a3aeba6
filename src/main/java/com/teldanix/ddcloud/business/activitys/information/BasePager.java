/*
 * Base for pages holding a Context: subclasses build their view in intiView and fill it from a URL
 * string in intiData.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Context;
import android.view.View;

public abstract class BasePager {

    public Context context;

    public BasePager(Context context) {
        this.context = context;
    }

    /**
     * 初始化布局
     */
    public abstract View intiView();

    /**
     * 初始化数据
     */
    public abstract void intiData(String url);
}
