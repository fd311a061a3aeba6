/*
 * Shows mHeadList as a row of names, one view per entry. Every entry except the last is followed
 * by " > ", and the last one is drawn in the selected text color, so ["A", "B", "C"] shows "A > ",
 * "B > " and then a highlighted "C".
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovik.cloud.R;

import java.util.ArrayList;

public class ContactGroupHeadControlAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<String> mHeadList;
    private LayoutInflater mInflater;

    private static class ViewHolder {
        View item_ll;
        TextView name;
    }

    public ContactGroupHeadControlAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHeadList = list;
    }

    /**
     * Replaces the names without a redraw, so the caller must call notifyDataSetChanged.
     */
    public void setList(ArrayList<String> list) {
        mHeadList = list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getCount() {
        return mHeadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHeadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_head_control_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.head_control_name_tv);
            holder.item_ll = convertView.findViewById(R.id.head_control_name_ll);
            // Clicks on the name layout go to this adapter itself. Each view is registered once,
            // when it is inflated.
            holder.item_ll.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = mHeadList.get(position);

        if (position == mHeadList.size() - 1) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.normal_text_selected));
            holder.name.setText(name);
        } else {
            holder.name.setText(name + " > ");
        }

        return convertView;
    }
}
