/*
 * Wraps one inflated layout with lifecycle callbacks that a container calls when the page is
 * resumed, paused, shown or hidden. Each constructor inflates the subclass layout and tags the
 * root view with this object, so code holding only the View can get its BaseView back through
 * getTag.
 */
package com.teldanix.ddcloud.business.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView {

    private View view;
    protected BaseActivity context;
    protected int arrow;

    public abstract int getLayoutId();

    public abstract void OnViewResume();

    public abstract void OnViewPause();

    public abstract void OnViewShow();

    public void refresh() {

    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public void OnViewHide() {

    }

    /**
     * getLayoutId runs here, before subclass field initializers, so it must not depend on subclass
     * state.
     */
    public BaseView(BaseActivity activity) {
        context = activity;
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view = LayoutInflater.from(activity).inflate(this.getLayoutId(), null);
        view.setTag(this);
    }

    /**
     * This form never sets context, so getResources returns null.
     */
    public BaseView(Context context) {
        view = LayoutInflater.from(context).inflate(this.getLayoutId(), null);
        view.setTag(this);
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    public View getView() {
        return view;
    }

}
