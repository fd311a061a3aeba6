/*
 * Shows generic items as rows of an avatar and a name, leaving the binding of each row to a
 * caller-supplied OnItemShowListener. The adapter stores the caller's list itself rather than a
 * copy. Its add and remove helpers change that list and call notifyDataSetChanged when something
 * actually changed. clear empties the list, then drops it along with the listener and the Context.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckedImgAdapter<T> extends BaseAdapter {
    private static final String TAG = CheckedImgAdapter.class.getSimpleName();
    private Context ctx;
    private List<T> data = new ArrayList<T>();
    private static final int DEFAULT_IMAGE = 1;
    private OnItemShowListener<T> listener;

    public CheckedImgAdapter(Context ctx, List<T> data, OnItemShowListener<T> listener) {
        this.ctx = ctx;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    public int size() {
        return this.data.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, and getView passes that null on to
        // the listener.
        return (position < 0 || position >= this.data.size()) ? null : this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return the dataSet
     */
    public List<T> getDataSet() {
        // Returns a new empty list when the data has been dropped to null. Otherwise it returns
        // the live list, so changes to it affect the adapter without a refresh.
        return this.data == null ? new ArrayList<T>(0) : data;
    }

    /**
     * @param item
     *            the item to add
     */
    public void add(T item) {
        // Duplicates are judged by equals. A repeated item is only logged, and the list and the
        // views stay as they are.
        if (!data.contains(item)) {
            this.data.add(item);
            this.notifyDataSetChanged();
        } else {
            LogUtil.d(TAG, "add->item already exist: %s", item);
        }
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller has to refresh the view
     * itself.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean contains(T item) {
        return data.contains(item);
    }

    /**
     * 移除所有值
     */
    public void removeAll() {
        this.data.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 移除数组中对应元素
     * 
     * @param location
     */
    public T remove(int location) {
        T item = null;
        if (location >= 0 && location < data.size()) {
            item = this.data.remove(location);
            // A null element at that index is still removed, but it triggers no refresh.
            if (item != null) {
                this.notifyDataSetChanged();
            }
        }
        return item;
    }

    /**
     * 移除数组中对应元素
     * 
     * @param obj
     */
    public void remove(T obj) {
        if (this.data.remove(obj)) {
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        this.data.clear();
        this.data = null;
        listener = null;
        ctx = null;
    }

    public void setOnItemShowListener(OnItemShowListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T element = this.getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.common_select_bar_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarIV = (ImageView) convertView.findViewById(R.id.choose_item_avatar);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.choose_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 先设置默认头像
        viewHolder.avatarIV.setImageResource(R.mipmap.im_contacter_default_portrait);
        if (listener != null) {
            listener.onItemShow(viewHolder.avatarIV, viewHolder.nameTV, element);
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView avatarIV;
        public TextView nameTV;
    }

    /**
     * Called for each row shown with the avatar view, the name view and the item, which is null
     * for an out-of-range position.
     */
    public interface OnItemShowListener<T> {
        public void onItemShow(View avatarView, TextView nameView, T item);
    }
}
