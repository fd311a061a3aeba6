// Small replacement for the pinned-header list's adapter (the library is on no registry): a
// list cut into sections, each a header row followed by its items, flattened for a ListView.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /** The section of a flat position. */
    public final int getSectionForPosition(int flat) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (flat < end) {
                return section;
            }
            start = end;
        }
        return -1;
    }

    /** The position inside its section of a flat position; -1 for the section's header. */
    public int getPositionInSectionForPosition(int flat) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (flat < end) {
                return flat - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public final boolean isSectionHeader(int flat) {
        return getSectionForPosition(flat) >= 0 && getPositionInSectionForPosition(flat) == -1;
    }

    @Override
    public final Object getItem(int flat) {
        int section = getSectionForPosition(flat);
        int position = getPositionInSectionForPosition(flat);
        return section < 0 || position < 0 ? null : getItem(section, position);
    }

    @Override
    public final long getItemId(int flat) {
        int section = getSectionForPosition(flat);
        int position = getPositionInSectionForPosition(flat);
        return section < 0 || position < 0 ? -1 : getItemId(section, position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int flat) {
        return isSectionHeader(flat) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final View getView(int flat, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(flat);
        if (isSectionHeader(flat)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(flat), convertView, parent);
    }
}
