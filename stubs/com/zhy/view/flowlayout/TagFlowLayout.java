// Small working replacement for the flowlayout view library (not served on Maven Central): a
// FlowLayout of tags from a TagAdapter. A tap toggles the tag's selection (shown with the view's
// selected state), tells the OnSelectListener the selected set, then the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mAdapter;
    private final Set<Integer> mSelected = new TreeSet<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        mSelected.clear();
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /** The selected positions, in order. */
    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<Integer>(mSelected);
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        // positions marked through the adapter are taken over once
        mSelected.addAll(mAdapter.getPreSelected());
        mAdapter.getPreSelected().clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            tag.setSelected(mSelected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelected.remove(position)) {
                        mSelected.add(position);
                    }
                    tag.setSelected(mSelected.contains(position));
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(getSelectedList());
                    }
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
        mSelected.retainAll(positions());
    }

    private Set<Integer> positions() {
        Set<Integer> all = new TreeSet<Integer>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            all.add(i);
        }
        return all;
    }
}
