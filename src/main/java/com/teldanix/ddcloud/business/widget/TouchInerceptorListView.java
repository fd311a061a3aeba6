package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一项开始拖动，手指移到另一项的位置松开时回调 DropListener.drop(from, to)，
 * 由调用方调整数据的顺序
 */
public class TouchInerceptorListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private float mDownY;

    public TouchInerceptorListView(Context context) {
        this(context, null);
    }

    public TouchInerceptorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener nothing would receive the drop. The long press is left
                // unhandled and no drag starts.
                if (mDropListener == null) {
                    return false;
                }
                mDragPosition = position;
                mDragView = view;
                // The lowered alpha marks the dragged row. endDrag puts it back to 1.
                view.setAlpha(0.6f);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down position is recorded before the drag check. The long press that starts a drag
        // arrives later in the same gesture, and this point is where the row offset is measured
        // from.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    mDragView.setTranslationY(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = mDragPosition;
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A release point above the list (negative y) maps to the first visible row. Any
                // other miss maps to the last visible row.
                if (to == INVALID_POSITION) {
                    to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                // Translation and alpha are reset before the listener reorders the data.
                endDrag();
                // Cancel only ends the drag. Only a release on a different row reports a move.
                if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
                    mDropListener.drop(from, to);
                }
                return true;
        }
        return true;
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setTranslationY(0);
            mDragView.setAlpha(1f);
        }
        mDragView = null;
        mDragPosition = INVALID_POSITION;
    }
}
