/*
 * Abstract adapter that maps a flat ListView position onto a section and an index inside that
 * section. Each section takes getCountForSection + 1 flat rows, the first being its header, so
 * every lookup walks the sections from the start and sums their sizes. The flat getItem,
 * getItemId, getItemViewType and getView all split positions this way and send header rows and
 * item rows to different abstract methods.
 */
package com.SeltaNix.seltanix.view.pinnedlv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of sections laid out flat: each section is its header row followed by its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * View types returned by getItemViewType; both stay below getViewTypeCount, which is 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 is each section's header row. Example: sections of 2 and 0 items give 3 + 1 =
            // 4 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * Section of a flat row, or -1 if the row is outside all sections.
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // end is exclusive: with sections of 2 and 3 items, section 0 spans rows 0 to 2 and
            // section 1 spans rows 3 to 6.
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // Negative positions and positions at or past getCount end up here.
        return -1;
    }

    /**
     * Index of a flat row within its section; -1 for a header row.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // Subtracting the header row makes the header -1 and the first item 0; in the
                // example above, flat row 5 gives 5 - 3 - 1 = 1.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        // The section is checked first because an out-of-range position also gives -1, and it must
        // not count as a header.
        return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int pos = getPositionInSectionForPosition(position);
        // Header rows carry no item and give null.
        return pos < 0 ? null : getItem(section, pos);
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int pos = getPositionInSectionForPosition(position);
        // Header rows get the id -1.
        return pos < 0 ? -1 : getItemId(section, pos);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every lookup walks the sections again, so the cost of each row grows with the number of
        // sections.
        int section = getSectionForPosition(position);
        int pos = getPositionInSectionForPosition(position);
        if (pos < 0) {
            // Headers report TYPE_HEADER, so ListView hands back a recycled header view as
            // convertView here, never an item view.
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, pos, convertView, parent);
    }
}
