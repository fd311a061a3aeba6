package com.teldanix.ddcloud.business.activitys.fragments;

import android.support.v4.app.Fragment;

/**
 * 懒加载碎片：在 ViewPager 中切换到可见时回调 onVisible，切走时回调 onInvisible，
 * 子类在 onVisible 中（视图准备好后）加载数据
 */
public abstract class MyLazyFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it. onInvisible also runs when the hint is set
        // to false on a fragment that was never shown.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 碎片对用户可见
     */
    protected abstract void onVisible();

    /**
     * 碎片对用户不可见
     */
    protected abstract void onInvisible();
}
