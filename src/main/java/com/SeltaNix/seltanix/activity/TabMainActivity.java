/*
 * Adds all five tab fragments to one container in a single transaction, then keeps exactly one of
 * them shown through showTab. The arrays tabIds, mFragments and mTabs must stay in the same order,
 * because index i in each refers to the same tab. Each tap maps the clicked view's id back to its
 * index and switches the fragments, their visibility hints and the tab text colors together.
 */
package com.SeltaNix.seltanix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseFragmentActivity;
import com.SeltaNix.seltanix.fragment.HomeFragment;
import com.SeltaNix.seltanix.fragment.MyFragment;
import com.SeltaNix.seltanix.fragment.OrderMainFragment;
import com.SeltaNix.seltanix.fragment.TicketFragment;
import com.SeltaNix.seltanix.fragment.TicketMainFragment;

/**
 * 主界面: the five tab fragments, one shown at a time from the bottom bar.
 */
public class TabMainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private int[] tabIds = {R.id.tab_home_tv, R.id.tab_ticket_tv, R.id.tab_my_ticket_tv, R.id.tab_order_tv, R.id.tab_my_tv};
    private Fragment[] mFragments;
    /**
     * Sized from tabIds, so adding a tab needs a new id there and a fragment at the same index in
     * mFragments.
     */
    private TextView[] mTabs = new TextView[tabIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        mFragments = new Fragment[]{new HomeFragment(), new TicketMainFragment(), new TicketFragment(),
                new OrderMainFragment(), new MyFragment()};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            // Every fragment is added up front, and switching tabs only shows and hides them, so
            // each one keeps its state.
            ft.add(R.id.container_layout, mFragments[i]);
            mTabs[i] = (TextView) findViewById(tabIds[i]);
            mTabs[i].setOnClickListener(this);
        }
        ft.commit();
        // Tab 0, home, starts selected and the other four start hidden.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // An id missing from tabIds matches no index and changes nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                showTab(i);
            }
        }
    }

    /**
     * Shows the fragment at index and hides the others. The visible hint makes a LazyFragment
     * create its view the first time it is shown.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                ft.show(mFragments[i]);
            } else {
                ft.hide(mFragments[i]);
            }
            mFragments[i].setUserVisibleHint(i == index);
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.green : R.color.gray_999));
        }
        ft.commit();
    }
}
