/*
 * Answers count, item and id for a BaseAdapter from a list and leaves getView to subclasses.
 * Subclasses get an inflater and the shared ImageLoader from the constructor.
 */
package com.SeltaNix.seltanix.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over a list of T. setList keeps the given list (not a copy) and refreshes.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ImageLoader mImageLoader;
    private List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Arrays.asList wraps the array, so later writes to the array's elements show up in the list.
     */
    public void setList(T[] array) {
        setList(Arrays.asList(array));
    }

    @Override
    public int getCount() {
        // A null list passed to setList reads as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so ids are not stable when the list changes.
        return position;
    }
}
