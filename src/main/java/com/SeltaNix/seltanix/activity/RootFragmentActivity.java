/*
 * Hosts a single TicketItemFragment, built with getInstance(1, true), in root_layout. onResume
 * marks that fragment as visible to the user every time the screen resumes.
 */
package com.SeltaNix.seltanix.activity;

import android.os.Bundle;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseFragmentActivity;
import com.SeltaNix.seltanix.fragment.TicketItemFragment;

public class RootFragmentActivity extends BaseFragmentActivity {
    private TicketItemFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_fragment);
        setTitleTv("我的水票");
        setBackAction();
        mFragment = TicketItemFragment.getInstance(1, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, mFragment)
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, after the fragment was committed in onCreate, so mFragment is
        // already set here.
        mFragment.setUserVisibleHint(true);
    }
}
