package com.velvovik.library.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * QuickAction 网格菜单的适配器:每项为图标在上、文字在下
 */
public class PopupItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final int[] mDrawables;
    private final String[] mStrings;

    public PopupItemAdapter(Context context, int[] drawables, String[] strings) {
        mContext = context;
        mDrawables = drawables;
        mStrings = strings;
    }

    @Override
    public int getCount() {
        // The count comes from the strings only; the drawables may be fewer or null.
        return mStrings != null ? mStrings.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStrings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Padding, gravity and layout params are set only when a view is created, so a reused
        // TextView keeps them.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(mContext);
            // 8 dp is turned into pixels for the current screen; the gap between icon and text is
            // half of that, 4 dp.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    mContext.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setCompoundDrawablePadding(padding / 2);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // An item without a drawable gets 0, which means no icon.
        int icon = mDrawables != null && position < mDrawables.length ? mDrawables[position] : 0;
        // Putting the icon in the top slot places it above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        view.setText(mStrings[position]);
        return view;
    }
}
