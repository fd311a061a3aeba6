/*
 * Lists color choices for a favorite, pairing the icon at each position with the color name at the
 * same position and reusing the collect_dialog_view row layout. The count comes from the icon
 * list, so the name list must be at least as long.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;

import java.util.ArrayList;

public class FavoriteColorChooseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> mIconItems;
    private ArrayList<String>mColorNameList;
    private LayoutInflater mInflater;

    public FavoriteColorChooseAdapter(Context context,ArrayList<Integer> mIconItems,ArrayList<String>mColorNameList){
        this.context=context;
        this.mIconItems=mIconItems;
        this.mColorNameList=mColorNameList;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return mIconItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mIconItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            // Inflates the row without a parent and caches its two views in the tag, so recycled
            // rows only rebind the icon and name.
            convertView = mInflater.inflate(R.layout.collect_dialog_view, null);
            viewHolder = new ViewHolder();
            viewHolder.mIv_color = (ImageView) convertView.findViewById(R.id.collect_checkbox);
            viewHolder.mTv_title = (TextView) convertView.findViewById(R.id.collect_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mIv_color.setImageResource(mIconItems.get(position));
        viewHolder.mTv_title.setText(mColorNameList.get(position));

        return convertView;
    }

    private static class ViewHolder {
        ImageView mIv_color;
        TextView mTv_title;
    }
}
