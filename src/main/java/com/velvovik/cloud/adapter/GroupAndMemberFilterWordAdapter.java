/*
 * Filterable base for lists that mix GroupData and MemberData entries. The first filter run takes
 * a shallow copy of mList as mOriginalValues, and every later run searches that copy, not the
 * currently shown list. A row matches when its lowercased name or letter contains the lowercased
 * query; members can also match on email when filterEmail is set. Following the
 * android.widget.Filter contract, performFiltering runs off the UI thread and publishResults swaps
 * mList and notifies the view on the UI thread.
 */
package com.velvovik.cloud.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.library.adapter.HighLightWordAdapter;

import java.util.ArrayList;

public abstract class GroupAndMemberFilterWordAdapter extends HighLightWordAdapter implements Filterable {

    protected ArrayList<Object> mList;
    protected ArrayList<Object> mOriginalValues;
    /**
     * When false, members are matched only by name and letter, never by email.
     */
    protected boolean filterEmail = false;

    public GroupAndMemberFilterWordAdapter(boolean boolfilterEmail) {
        super();
        this.filterEmail = boolfilterEmail;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                mList = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Object> filteredArrList = new ArrayList<Object>();

                // The snapshot is taken once, so mList must be filled before the first filter.
                // Items added later are never searched unless mOriginalValues is also updated.
                if (mOriginalValues == null) {
                    mOriginalValues = (ArrayList<Object>) mList.clone();
                }

                // A null or empty query returns the snapshot object itself, so mList then points
                // at the same list as mOriginalValues.
                if (constraint != null && constraint.length() != 0) {

                    // The query is lowercased once here, and each field is lowercased at
                    // comparison, which makes every match case-insensitive.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        Object object = mOriginalValues.get(i);

                        // Any entry that is not GroupData is cast to MemberData, so only these two
                        // types may appear in the list.
                        if (object instanceof GroupData) {
                            GroupData data = (GroupData) object;
                            if (data.getName().toLowerCase()
                                    .contains(constraint.toString()) ||
                                    data.getLetter().toLowerCase().contains(constraint.toString())
                                    ) {
                                filteredArrList.add(data);
                            }
                        } else {

                            MemberData data = (MemberData) object;

                            // The email test runs before the filterEmail check, so getEmail must
                            // be non-null even when email filtering is off. A query "ann" against
                            // a member whose name lacks it but whose email contains it matches
                            // only when filterEmail is true.
                            if (data.getName().toLowerCase()
                                    .contains(constraint.toString()) ||
                                    data.getMemberLetter().toLowerCase().contains(constraint.toString())
                                    || (data.getEmail().toLowerCase().contains(constraint.toString()) && filterEmail)
                                    ) {
                                filteredArrList.add(data);
                            }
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
