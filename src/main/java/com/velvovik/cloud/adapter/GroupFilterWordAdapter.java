/*
 * Filterable base for lists holding only GroupData. setList shows the given list and stores a
 * shallow copy as mOriginalValues, so each filter searches the latest list passed to setList. A
 * group matches when its lowercased name or letter contains the lowercased query, and
 * publishResults makes the result the list getList returns.
 */
package com.velvovik.cloud.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import com.velvovik.cloud.data.GroupData;
import com.velvovik.library.adapter.HighLightWordAdapter;

import java.util.ArrayList;

public abstract class GroupFilterWordAdapter extends HighLightWordAdapter implements Filterable{

    protected ArrayList<GroupData> mList;
    protected ArrayList<GroupData> mOriginalValues;

    public GroupFilterWordAdapter() {
        super();
    }

    public void setList(ArrayList<GroupData> list) {
        this.mList = list;
        // A null list leaves mList null but gives an empty snapshot, so any later filter result is
        // empty.
        mOriginalValues = mList == null?new ArrayList<GroupData>():(ArrayList<GroupData>) mList.clone();
    }

    public ArrayList<GroupData> getList(){
        return mList;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                mList = (ArrayList<GroupData>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<GroupData> filteredArrList = new ArrayList<GroupData>();

                // Reached only when setList was never called; mList then has to be non-null for
                // the clone.
                if (mOriginalValues == null) {
                    mOriginalValues = (ArrayList<GroupData>) mList.clone();
                }

                // An empty or null query restores the snapshot object itself, so edits made
                // through getList afterwards also change the snapshot.
                if (constraint != null && constraint.length() != 0) {

                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {

                        GroupData data = mOriginalValues.get(i);
                        // Example: the query "Ab" is lowercased to "ab" and matches a group named
                        // "Lab Team" through its name.
                        if (data.getName().toLowerCase()
                                .contains(constraint.toString()) ||
                                data.getLetter().toLowerCase().contains(constraint.toString())
                                ) {
                            filteredArrList.add(data);
                        }

                    }
                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                } else {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                }
                return results;
            }
        };
        return filter;
    }
}
