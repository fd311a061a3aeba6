// Stand-in for MuPDF's reader view (MuPDF is on no registry): the pages in a vertical list. A
// tap calls onTapMainDocArea, a scroll onDocMotion, and reaching a page onMoveToChild.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class MuPDFReaderView extends ListView {

    private int mCurrent = -1;
    private float mDownX;
    private float mDownY;

    public MuPDFReaderView(Context context) {
        super(context);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    onDocMotion();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem != mCurrent) {
                    mCurrent = firstVisibleItem;
                    onMoveToChild(firstVisibleItem);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10) {
            onTapMainDocArea();
        }
        return super.onTouchEvent(event);
    }

    /** Shows the page. */
    public void setDisplayedViewIndex(int index) {
        setSelection(index);
        if (index != mCurrent) {
            mCurrent = index;
            onMoveToChild(index);
        }
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    /** Draws the pages again. */
    public void refresh(boolean reflow) {
        invalidateViews();
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }
}
