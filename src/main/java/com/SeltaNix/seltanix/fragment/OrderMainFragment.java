/*
 * Hosts two order tabs, each an OrderItemFragment whose status comes from statusArr at the same
 * index as its title.
 */
package com.SeltaNix.seltanix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseLazyFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class OrderMainFragment extends BaseLazyFragment {

	private ViewPager mViewPager;
	private String[] titleArr = new String[] { "未完成", "已完成" };
	/**
	 * Matches titleArr by index: tab 0 loads status 2 and tab 1 loads status 1, passed on as
	 * order_type.
	 */
	private int[] statusArr = new int[] { 2, 1 };

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order;
	}

	@Override
	public void initFragment() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		setTitleTv("订单");
		SlidingTabLayout indicator = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// A limit of 2 keeps both tab fragments alive while the user switches tabs.
		mViewPager.setOffscreenPageLimit(2);
		indicator.setViewPager(mViewPager, titleArr);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titleArr.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The pager calls this only for a position it has no fragment for yet; each fragment
			// receives its status through arguments.
			OrderItemFragment fragment = new OrderItemFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("order_type", statusArr[position]);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

}
