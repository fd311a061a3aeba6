/*
 * Tab pages implement this bind, rebind and refresh contract. isViewBinded, inherited from
 * BaseFragment, records whether bindView has run.
 */
package com.velvovik.cloud.fragmentitem;

import com.velvovik.library.fragment.BaseFragment;

public abstract class TabFragment extends BaseFragment {

    public void reSetBindedState(){
        isViewBinded = false;
    }

    public abstract void bindView();

    public abstract void reBindView();

    public abstract void refreshView();
}
