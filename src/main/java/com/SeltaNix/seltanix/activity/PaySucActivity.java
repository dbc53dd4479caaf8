/*
 * Confirms a paid order and offers one button back to the tab screen; no back action is set in the
 * title bar. The button brings TabMainActivity forward with CLEAR_TOP, which closes the screens
 * above it, and then finishes this screen.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;

/**
 * 支付成功: the order is paid; back to the tab screen.
 */
public class PaySucActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_suc);
        setTitleTv("支付成功");
        findViewById(R.id.home_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TabMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
