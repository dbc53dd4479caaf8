/*
 * ListView that is its own scroll listener and calls onLoadNext when the last row comes into view.
 * Two flags gate the call. mHasMore is set by the caller, and mLoading is set when a request fires
 * and cleared only by setHasMore. So each page load has to end with a setHasMore call, which both
 * reopens loading and says whether more pages remain.
 */
package com.SeltaNix.seltanix.view.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page once when scrolled to its last row, while setHasMore(true).
 * The request is not repeated until setHasMore is called again.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadNextListener mOnLoadNextListener;
    private boolean mHasMore;
    private boolean mLoading;

    public AutoLoadListView(Context context) {
        super(context);
        // Both constructors register the view itself; another setOnScrollListener call replaces it
        // and stops auto-loading.
        setOnScrollListener(this);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        mOnLoadNextListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        // Clearing mLoading here is what lets the next scroll to the bottom trigger again.
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 10 rows and rows 5 to 9 visible, 5 + 5 >= 10, so it loads; an empty list
        // (0 rows) never triggers.
        if (mHasMore && !mLoading && mOnLoadNextListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so further onScroll calls during the same scroll do not
            // fire again.
            mLoading = true;
            mOnLoadNextListener.onLoadNext();
        }
    }

    public interface OnLoadNextListener {
        void onLoadNext();
    }
}
