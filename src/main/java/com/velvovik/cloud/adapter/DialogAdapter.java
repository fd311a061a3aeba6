/*
 * Holds a list of dialogs kept sorted with sticky ones first, then newest first. The sort runs in
 * the constructor and again on each setList, and it reorders the given list in place. The current
 * member id is read once from YKHttpEngine at construction.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DialogData> mList;
    private LayoutInflater mLayoutInflater;
    private int mMemberId;

    public DialogAdapter(Context context, ArrayList<DialogData> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        // Sorts the caller's own list object, so the caller sees the new order. The list must not
        // be null here, because Collections.sort is called on it before the null checks in
        // getCount and getItem can apply.
        sortList();
        mMemberId = YKHttpEngine.getInstance().getMemberId();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public void setList(ArrayList<DialogData> list) {
        mList = list;
        sortList();
    }

    private void sortList() {
        Collections.sort(mList, new DialogComparator());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView dialogTitle;
        TextView lastMsg;
        TextView dateline;
        TextView messageCount;
        View selectView;
    }

    // 置顶优先，其次按时间倒序
    public static class DialogComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            // A higher sticky value sorts first. For equal sticky values the larger dateline sorts
            // first, and equal datelines compare as 0. For example, (sticky 1, dateline 100) comes
            // before (sticky 0, dateline 500), and of two with sticky 0, dateline 500 comes before
            // 100. The casts require every element to be a DialogData.
            DialogData lhsDialog = (DialogData) lhs;
            DialogData rhsDialog = (DialogData) rhs;
            if (lhsDialog.getSticky() < rhsDialog.getSticky()) {
                return 1;
            }
            if (lhsDialog.getSticky() > rhsDialog.getSticky()) {
                return -1;
            }
            if (lhsDialog.getDateline() >= rhsDialog.getDateline()) {
                if (lhsDialog.getDateline() > rhsDialog.getDateline()) {
                    return -1;
                }
                return 0;
            }
            return 1;
        }
    }

}
