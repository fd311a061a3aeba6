/*
 * Shows the detail screen for a file that has no in-app viewer. It inflates a layout, sets the
 * file-type icon and, from flags held by PreviewFragment, either greys out the preview action
 * (detail mode) or hides the info block and bottom action bar. Sliding-panel callbacks then swap
 * the bottom action bar and the options-menu function button: isHideMenu records which one shows.
 * Every change to isHideMenu is followed by supportInvalidateOptionsMenu, so onCreateOptionsMenu
 * rebuilds the menu from the new value.
 */
package com.velvovik.cloud.fragmentitem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.fileinterface.OnPanelStateListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class OtherFileTypeFragment extends PreviewFragment implements
        View.OnClickListener, OnPanelStateListener {
    private TextView mTv_unSupportPreview;
    private View mLl_otherFileActionBottom;
    private ImageView mIv_fileType;
    /**
     * Read only by onCreateOptionsMenu. It starts true, is cleared outside detail mode, and is
     * flipped by panelStateChange.
     */
    private boolean isHideMenu = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflated with a null parent, so the root element's layout_* attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.yk_fragment_other_file_detail_view, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In detail mode the preview action is drawn disabled and its click listener removed, so
        // tapping it does nothing.
        if (isFileDetailMode) {
            mIv_Preview.setImageDrawable(getResources().getDrawable(R.drawable.icon_preview_disable));
            mTv_Preview.setTextColor(getResources().getColor(R.color.color_9));
            mLl_PreviewAction.setOnClickListener(null);

            mRl_fileDetailProgress.setVisibility(View.GONE);
        } else {
            // Outside detail mode the function menu button starts visible, while the detail info
            // stays invisible (still taking space) and the bottom bar is gone.
            isHideMenu = false;

            mLl_fileDetailInfo.setVisibility(View.INVISIBLE);
            mLl_otherFileActionBottom.setVisibility(View.GONE);

            mPB_progress.setVisibility(View.GONE);

        }
        // This check runs in both modes, after the mode-specific visibility changes above.
        if (isAbovePreviewFileSize) {
            showNothingView();
        }
        setFileTypeIcon();
    }

    @Override
    protected void initData() {

    }

    private void setFileTypeIcon() {
        // getExt returns a drawable resource id here, which is set directly as the icon.
        mIv_fileType.setImageResource(mFileData.getExt(getActivity()));
    }

    private void initView(View rootView) {
        mIv_fileType = ((ImageView) rootView.findViewById(R.id.file_type_iv));
        mLl_otherFileActionBottom = rootView.findViewById(R.id.file_detail_action_bottom_ll);
        mTv_unSupportPreview = ((TextView) rootView.findViewById(R.id.file_unsupported_preview_tv));
    }

    @Override
    protected long getLimitSize() {
        // 0x6400000 equals 104,857,600, that is 100 × 1024 × 1024.
        return 0x6400000;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.yk_menu_other_filetype, menu);
        if (isHideMenu) {
            menu.findItem(R.id.menu_btn_function).setVisible(false);
        } else {
            menu.findItem(R.id.menu_btn_function).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is handed to fragmentOptionMenuItemClick first; the superclass result is
        // returned whatever that call did.
        fragmentOptionMenuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void panelStateChange(SlidingUpPanelLayout.PanelState panelState) {
        // Only COLLAPSED and EXPANDED are handled; other panel states leave the bar and the menu
        // unchanged.
        if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {// 关闭菜单时
            //采用渐入渐出动画
            mLl_otherFileActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            mLl_otherFileActionBottom.setVisibility(View.VISIBLE);
            isHideMenu = true;
            // Invalidating makes the system call onCreateOptionsMenu again, which hides the
            // function button because isHideMenu is now true.
            getActivity().supportInvalidateOptionsMenu();
        } else if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {//打开菜单时
            //采用渐入渐出动画
            mLl_otherFileActionBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));

            //动画执行完成后，界面还是存在的。所以需要隐藏
            mLl_otherFileActionBottom.setVisibility(View.INVISIBLE);
            isHideMenu = false;
            // The rebuilt menu shows the function button while the panel is open.
            getActivity().supportInvalidateOptionsMenu();
        }
    }
}
