/*
 * Shows the name of each EntData in a yk_ent_contact_item row, reusing rows through ViewHolder.
 * The list is kept by reference from the constructor and read directly by getCount, getItem and
 * getView, so it must not be null.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.EntData;

import java.util.ArrayList;

public class EntContactAdapter extends BaseAdapter {

    public static class ViewHolder {
        TextView name;
    }

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<EntData> mEntDatas;

    public EntContactAdapter(Context context, ArrayList<EntData> all_files) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mEntDatas = all_files;
    }

    public int getCount() {
        return this.mEntDatas.size();
    }

    public Object getItem(int position) {
        return this.mEntDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and looks up the name view only for a new row; a recycled row reuses the holder
     * stored in its tag.
     */
    public View getView(int position, View contactView, ViewGroup parent) {
        ViewHolder holder;

        if (contactView == null) {
            contactView = this.mInflater.inflate(R.layout.yk_ent_contact_item, null);

            holder = new ViewHolder();

            holder.name = ((TextView) contactView.findViewById(R.id.ent_contact_name_tv));
            contactView.setTag(holder);
        } else {
            holder = (ViewHolder) contactView.getTag();
        }

        EntData entData = this.mEntDatas.get(position);

        holder.name.setText(entData.getEntName());

        return contactView;
    }
}
