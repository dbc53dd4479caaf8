/*
 * ListView that, after drawing its rows, draws the header of the section holding the first visible
 * row over the top of the list. The adapter supplies the section lookups and the header view,
 * which is reused from frame to frame through mHeaderView. When the next section's header row
 * comes within one header height of the top, the pinned header moves up by the overlap.
 */
package com.SeltaNix.seltanix.view.pinnedlv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView over a SectionedBaseAdapter that draws the header of the section at the top pinned
 * above the rows; the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {
    private SectionedBaseAdapter mAdapter;
    private View mHeaderView;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be a SectionedBaseAdapter; any other type makes this cast throw
        // ClassCastException.
        mAdapter = (SectionedBaseAdapter) adapter;
        // Dropped so that a header view made by the old adapter is not handed to the new one as
        // convertView.
        mHeaderView = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        // Adapter positions do not count the ListView's header views, so those are subtracted.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = mAdapter.getSectionForPosition(first);
        if (section < 0) {
            return;
        }
        mHeaderView = mAdapter.getSectionHeaderView(section, mHeaderView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured at the exact content width with a free height, then laid out at the origin,
        // since it is not a child of the list.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        int headerHeight = mHeaderView.getHeight();
        float offset = 0;
        // The next section's header row, when visible just below, pushes the pinned one up.
        for (int i = 1; i < getChildCount(); i++) {
            // Child i shows flat row first + i.
            if (mAdapter.isSectionHeader(first + i)) {
                int top = getChildAt(i).getTop();
                if (top < headerHeight) {
                    // Example: with a 40px header and the next header row's top at 25, the offset
                    // is -15, which lifts the pinned header by 15px.
                    offset = top - headerHeight;
                }
                // Only the first header row below the top is checked.
                break;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // Clips to the header's own box after the translation, so it does not paint past its
        // height.
        canvas.clipRect(0, 0, width, headerHeight);
        mHeaderView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
