package com.velvovik.library.pinnedlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A list cut into sections of rows, each section with an optional header row, flattened for a
 * ListView. Set it as the list's item click listener too: clicks on rows reach onRowItemClick.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * getItemViewType returns only these two ids. They must stay below getViewTypeCount(), because
     * ListView recycles a view only into rows of the same type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** {section, row} of a flat position; row is -1 for a section's header. */
    private int[] locate(int flat) {
        int position = flat;
        // Every lookup walks the sections from the start, so it costs time linear in the number of
        // sections.
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                // A header takes the one flat position ahead of its section's rows. With headers
                // on sections of 2 and 3 rows, flat 3 is section 1's header and flat 4 is {1, 0}.
                if (position == 0) {
                    return new int[]{section, -1};
                }
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) {
                return new int[]{section, position};
            }
            position -= rows;
        }
        // Only positions at or past getCount() reach here. Callers see row -1 and treat the
        // position as a header.
        return new int[]{-1, -1};
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            // This sum must count exactly what locate walks, or positions and count disagree.
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int flat) {
        int[] at = locate(flat);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int flat) {
        // The id is the flat position, so an item's id changes when rows are added before it.
        return flat;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int flat) {
        return locate(flat)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int flat) {
        // Headers are disabled, so ListView does not let them be selected or clicked.
        return locate(flat)[1] >= 0;
    }

    @Override
    public View getView(int flat, View convertView, ViewGroup parent) {
        int[] at = locate(flat);
        if (at[1] < 0) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int flat, long id) {
        int[] at = locate(flat);
        // Clicks on headers are dropped. Only rows reach onRowItemClick.
        if (at[1] >= 0) {
            onRowItemClick(parent, view, at[0], at[1], id);
        }
    }
}
