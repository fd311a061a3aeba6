/*
 * Base fragment that tints the options menu and, when hosted by a BaseActionBarActivity, lets that
 * activity refresh its title layout and divider line. Subclasses can also lay a full-size
 * watermark over their view.
 */
package com.velvovik.library.fragment;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvovik.library.R;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.MenuColorizer;
import com.velvovik.library.views.WaterMarkView;

public class BaseFragment extends Fragment {
    private View mWaterMarkView;
    protected boolean isViewBinded;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuColorizer.colorMenu(getActivity(), menu,
                R.color.theme_main_color);
        // isAdded() guards against a detached fragment; other hosts only get the tinting.
        if (isAdded() && getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getActivity()).refreshTitleLayout(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Requires the fragment's view to exist and sit directly in a FrameLayout; otherwise getView()
     * or the cast fails. Each call adds a new overlay, and the field keeps only the newest one.
     */
    protected void addWaterMarkView(String displayString) {
        mWaterMarkView = new WaterMarkView(getActivity(), displayString);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) getView().getParent()).addView(mWaterMarkView, layoutParams);
    }

    /**
     * Hides the overlay instead of removing it, so it stays in the hierarchy and can only be
     * hidden again.
     */
    protected void removeWaterMarkView() {
        if (mWaterMarkView != null) mWaterMarkView.setVisibility(View.GONE);
    }

    protected void setDivideLineVisible(boolean visible) {
        if (getActivity() instanceof BaseActionBarActivity)
            ((BaseActionBarActivity) getActivity()).setDivideLineVisible(visible);
    }
}
