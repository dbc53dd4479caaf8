/*
 * Hosts two ticket tabs, each a TicketItemFragment whose type is its tab position.
 */
package com.SeltaNix.seltanix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class TicketMainFragment extends BaseLazyFragment {
	/**
	 * Tab 0 shows the tickets on sale and tab 1 shows the user's tickets, matching the type that
	 * TicketItemFragment reads.
	 */
	private final String[] titles = { "购买水票", "我的水票" };
	private int[] statusArr = new int[] { 2, 1 };

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tickets;
	}

	@Override
	public void initFragment() {
		setTitleTv("水票");
		ViewPager vp = (ViewPager) findViewById(R.id.viewPager);
		SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
		vp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// A limit of 2 keeps both tab fragments alive while the user switches tabs.
		vp.setOffscreenPageLimit(2);
		tabLayout.setViewPager(vp, titles);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The position becomes the type: 0 loads the sale list and 1 loads the user's list
			// with the notes banner, and showtuipiao stays false.
			return TicketItemFragment.getInstance(position);
		}
	}

}
