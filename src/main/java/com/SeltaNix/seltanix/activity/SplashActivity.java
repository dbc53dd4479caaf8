package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;

/**
 * 启动页: shows briefly, then opens the tab screen and closes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, TabMainActivity.class));
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Backing out during the wait does not open the tab screen afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }
}
