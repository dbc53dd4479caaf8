/*
 * FragmentStatePagerAdapter over a list of items: subclasses turn each item into a fragment in
 * getItemFragment. setItems swaps the list and notifies registered observers, such as the one
 * PagerIndicator adds.
 */
package com.SeltaNix.seltanix.view.banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager adapter: one fragment page per item, built by getItemFragment.
 */
public abstract class BaseCycleFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {
    private List<T> mItems = new ArrayList<T>();

    public BaseCycleFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment getItemFragment(T item, int position);

    public void setItems(List<T> items) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
        // reference, so later changes to it show after the next notifyDataSetChanged.
        mItems = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes straight into mItems, so it must be below getCount.
        return getItemFragment(mItems.get(position), position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
