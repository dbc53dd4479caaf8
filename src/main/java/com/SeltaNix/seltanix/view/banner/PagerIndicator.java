/*
 * Custom view that draws a row of dots, one per page of the attached ViewPager's adapter, with the
 * current page's dot in white. setViewPager hooks it to the pager: page selections repaint it, and
 * if the adapter is already set, data changes redraw it. Auto scroll is a Runnable on a handler
 * that advances the pager by one page, wrapping to the first. It posts itself again every 3000 ms
 * until stopAutoScroll removes it.
 */
package com.SeltaNix.seltanix.view.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the given ViewPager, the current page's dot marked. setAutoScroll moves the
 * pager to the next page every few seconds until stopAutoScroll.
 */
public class PagerIndicator extends View {
    /**
     * Milliseconds between automatic page moves.
     */
    private static final long SCROLL_INTERVAL = 3000;
    private ViewPager mViewPager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 3dp and gap of 8dp, turned into pixels once in the constructor.
     */
    private final float mRadius;
    private final float mGap;
    /**
     * Bound to the looper of the thread that creates the view, so the scroll runnable runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getPageCount();
            // With one page or none the pager is left alone, but the runnable still posts itself
            // again.
            if (count > 1) {
                // The modulo wraps the last page to 0: with 4 pages, page 3 goes to (3 + 1) % 4 =
                // 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            // Posts itself again every time, so only stopAutoScroll ends the loop.
            mHandler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // The adapter must already be on the pager when this runs; otherwise no observer is
        // registered, and later data changes do not redraw the dots.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            // The callers set the items after this call, so the dots follow the adapter's data.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    redraw();
                }
            });
        }
    }

    public void redraw() {
        requestLayout();
        // Repaints the dots with the adapter's current count.
        invalidate();
    }

    public void setAutoScroll() {
        // Removing first leaves a single pending callback, so repeated calls do not speed up
        // scrolling.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
    }

    private int getPageCount() {
        // No pager or no adapter counts as zero pages, which makes onDraw draw nothing and keeps
        // the runnable from moving the pager.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot diameter plus vertical padding; width comes from the parent's spec.
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        float step = mRadius * 2 + mGap;
        // Centers the row: count * step - mGap is the row width without a trailing gap, and
        // mRadius moves to the first center. Example at density 1 with 3 pages on a 100px view:
        // step 14, row 34, x = 33 + 3 = 36, giving centers at 36, 50 and 64.
        float x = (getWidth() - (count * step - mGap)) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Dots for the other pages are a translucent gray.
            mPaint.setColor(i == current ? Color.WHITE : 0x80999999);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
