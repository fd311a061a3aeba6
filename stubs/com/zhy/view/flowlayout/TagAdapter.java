// Small working replacement for the flowlayout view library (not served on Maven Central): the data
// of a TagFlowLayout, one view per item, with the positions selected at first.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> mData;
    private final Set<Integer> mPreSelected = new HashSet<Integer>();
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> data) {
        mData = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Marks these positions selected (adds to the ones marked before). */
    public void setSelectedList(int... positions) {
        for (int p : positions) {
            mPreSelected.add(p);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreSelected() {
        return mPreSelected;
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }

    /** Rebuilds the tag views from the (changed) data. */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.rebuild();
        }
    }
}
