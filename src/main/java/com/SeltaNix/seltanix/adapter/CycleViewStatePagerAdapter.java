/*
 * Supplies the pages of a cycling ad banner. The base adapter handles the paging and asks
 * getItemFragment for a fragment for each ad item, and this class builds that fragment from the
 * item and the stored context.
 */
package com.SeltaNix.seltanix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.SeltaNix.seltanix.fragment.ViewPagerItemFragment;
import com.SeltaNix.seltanix.model.AdList;
import com.SeltaNix.seltanix.view.banner.BaseCycleFragmentStatePagerAdapter;

public class CycleViewStatePagerAdapter extends BaseCycleFragmentStatePagerAdapter<AdList.DataEntity> {

    /**
     * Passed into each page fragment when it is created.
     */
    private final Context mContext;

    public CycleViewStatePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    protected Fragment getItemFragment(AdList.DataEntity item, int position) {
        return ViewPagerItemFragment.instantiateWithArgs(mContext, item);
    }

}
