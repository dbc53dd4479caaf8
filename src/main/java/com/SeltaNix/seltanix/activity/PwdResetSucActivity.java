/*
 * Confirms a password reset and sends the user to a new LoginActivity, closing itself so that
 * backing out of login does not return here. Login is started without the "name" or "pwd" extras,
 * so its fields open empty.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;

/**
 * 密码重置成功 (after ForgetPwdActivity): goes on to log in.
 */
public class PwdResetSucActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_suc);
        setTitleTv("重置密码");
        setBackAction();
        findViewById(R.id.login_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
    }
}
