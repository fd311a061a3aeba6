/*
 * Base for pages whose entrance animation can be started on demand.
 */
package com.velvovik.cloud.fragmentitem;

import com.velvovik.library.fragment.BaseFragment;

public abstract class AnimationFragment extends BaseFragment {
    public abstract void startAnimation();
}
