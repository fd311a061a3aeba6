package com.velvovik.cloud.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import com.velvovik.cloud.data.MemberFilterData;
import com.velvovik.library.adapter.HighLightWordAdapter;

import java.util.ArrayList;

/**
 * A list of members that a search word filters: by name or index letter, and by email when
 * filterEmail is set.
 */
public abstract class MemberFilterWordAdapter<T extends MemberFilterData> extends HighLightWordAdapter implements Filterable {

    protected ArrayList<T> mList;
    protected ArrayList<T> mOriginalValues;
    protected boolean filterEmail = false;

    /**
     * Email is matched only when filterEmail is true; otherwise name and index letter alone.
     */
    public MemberFilterWordAdapter(boolean filterEmail) {
        super();
        this.filterEmail = filterEmail;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the list shown becomes the
                // filtered copy.
                mList = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The snapshot is taken once, from the list as it stands at the first filtering.
                if (mOriginalValues == null) {
                    // The first run keeps the unfiltered list; later runs filter that list.
                    mOriginalValues = mList == null ? new ArrayList<T>() : (ArrayList<T>) mList.clone();
                }
                if (constraint != null && constraint.length() != 0) {
                    // Matching ignores case: "li" finds both "Lina" and "OLIVER".
                    String word = constraint.toString().toLowerCase();
                    ArrayList<T> filtered = new ArrayList<T>();
                    for (T data : mOriginalValues) {
                        String name = data.getName() == null ? "" : data.getName().toLowerCase();
                        String email = data.getEmail() == null ? "" : data.getEmail().toLowerCase();
                        if (name.contains(word) || data.getMemberLetter().toLowerCase().contains(word)
                                || (filterEmail && email.contains(word))) {
                            filtered.add(data);
                        }
                    }
                    results.count = filtered.size();
                    results.values = filtered;
                } else {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                }
                return results;
            }
        };
    }
}
