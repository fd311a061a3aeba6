/*
 * Frame layout that shows one page at a time, building each page lazily through an IViewFactory
 * and caching it by index. Pages already built are hidden and shown again rather than rebuilt.
 * Each page root must carry its BaseView as tag, since flipping calls OnViewHide and OnViewShow
 * through that tag.
 */
package com.teldanix.ddcloud.business.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ViewContainer extends FrameLayout {

    /**
     * Keyed by page index; each cached view also stays a child of this layout once added.
     */
    public Map<Integer, View> viewMap;
    IViewFactory viewFactory;
    View curView;
    /**
     * Holds -1 until the first flip, and is set to the requested index before any view is looked
     * up.
     */
    int curIndex = -1;

    public ViewContainer(Context context) {
        super(context);
        init();
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        viewMap = new HashMap<Integer, View>();
        curView = null;
    }

    /**
     * Must be set before flipping to an index that is not yet cached.
     */
    public void setViewFactory(IViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void flipToView(int index) {
        curIndex = index;
        if (viewMap.containsKey(index)) {
            View view = viewMap.get(index);
            if (curView != null) {
                BaseView baseView = (BaseView) curView.getTag();
                baseView.OnViewHide();
                baseView.getView().setVisibility(View.GONE);
            }
            BaseView cubaseview = (BaseView) view.getTag();
            cubaseview.OnViewShow();
            cubaseview.getView().setVisibility(View.VISIBLE);
            curView = view;
        } else {
            // On a first visit the page is built, cached and added at full size on top of earlier
            // children, then the old page is hidden.
            View v = viewFactory.CreateView(index);
            if (v == null) {
                Log.e(
                        getClass().getName(),
                        "View com.teldanix.ddcloud.business.base.IViewFactory.CreateView("
                                + index + ") is NULL!");
            }
            viewMap.put(index, v);
            LayoutParams newLayout = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(v, newLayout);
            if (curView != null) {
                BaseView baseview = (BaseView) curView.getTag();
                baseview.OnViewHide();
                baseview.getView().setVisibility(View.GONE);
            }
            BaseView cubaseview = (BaseView) v.getTag();
            // A new page is made visible before OnViewShow, while a cached page gets OnViewShow
            // first.
            cubaseview.getView().setVisibility(View.VISIBLE);
            cubaseview.OnViewShow();
            curView = v;
        }
    }

    public View getCurView() {
        return curView;
    }

}
