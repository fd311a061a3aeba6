/*
 * Base list adapter that keeps at most one row's expandable frame open, remembering its position
 * in mPrePosition and acting as ResizeListener for the frames. toggle opens or closes a frame and
 * records the newly opened position. willShow from a frame about to open collapses the previous
 * one, and closed clears the record. getView only adjusts the view it is given, reapplying the
 * open state without animation. A subclass must therefore build the row and pass it in.
 */
package com.velvovik.cloud.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.library.adapter.HighLightWordAdapter;

public abstract class AnimationItemAdapter extends HighLightWordAdapter implements AnimationFrameLayout.ResizeListener {
    /**
     * The value -1 marks that no row is open.
     */
    private static final int INIT_POSITION = -1;
    protected int mPrePosition = INIT_POSITION;
    protected final ListView mListView;
    private boolean isAnimation;


    public AnimationItemAdapter(ListView listView) {
        mListView = listView;
    }

    @Override
    public void willShow(AnimationFrameLayout currentView) {
        // Collapses the recorded row with animation. Its closed callback then resets mPrePosition
        // before toggle records the new position.
        if (mPrePosition != INIT_POSITION) {
            hidePreShowView(true);
        }
    }

    @Override
    public void closed() {
        mPrePosition = INIT_POSITION;
    }

    @Override
    public void animationStart() {
        isAnimation = true;
    }

    @Override
    public void animationEnd() {
        isAnimation = false;
    }

    @Override
    public int getCount() {
        // As written, the adapter reports no rows and no items.
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    protected void toggle(AnimationFrameLayout layout, int position ) {
        // The animation flag is shared across all frames through this listener, so a tap on any
        // row is ignored while any frame animates.
        if (isAnimation) {
            return;
        }

        if (layout.isShow()) {
            layout.hide();
        } else {
            layout.show();
            // This is recorded after show returns, because show's willShow callback has already
            // collapsed the old row and reset the record to -1.
            mPrePosition = position;
        }
    }

    public void hidePreShowView(boolean needAnimation) {
        int beginIndex = mListView.getFirstVisiblePosition();
        int endIndex = mListView.getLastVisiblePosition();

        // Only visible rows have child views, and getChildAt takes an index relative to the first
        // visible position; for example, position 12 with first visible 10 is child 2. If the
        // recorded row has scrolled off, the record is simply cleared.
        if (mPrePosition >= beginIndex && mPrePosition <= endIndex) {
            View preView = mListView.getChildAt(mPrePosition - beginIndex);
            AnimationFrameLayout preLayout = (AnimationFrameLayout) preView.findViewById(R.id.animation_frame_layout);
            if (preLayout.isShow()) {
                preLayout.hide(needAnimation,true);
            }
        } else {
            mPrePosition = INIT_POSITION;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // When a row is recorded as open, that position is expanded instantly and any other shown
        // frame is collapsed without the closed callback. This keeps the record intact while
        // fixing recycled views that carried another row's state.
        if (mPrePosition != INIT_POSITION) {
            AnimationFrameLayout layout = (AnimationFrameLayout) view.findViewById(R.id.animation_frame_layout);
            if (layout != null) {
                if (mPrePosition == position) {
                    layout.show(false);
                } else {
                    if (layout.isShow()) {
                        layout.hide(false, false);
                    }
                }
            }
        }
        return view;
    }

    public boolean hasShowed() {
        return mPrePosition != INIT_POSITION;
    }
}
