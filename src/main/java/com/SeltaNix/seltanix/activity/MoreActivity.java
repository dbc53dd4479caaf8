/*
 * Offers one action, logout, which asks the server to end the session through mNetManger.logout.
 * Local sign-out happens only in LogoutBack, once the reply passes checkResponse, so a rejected
 * request keeps the user signed in.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.utils.CommUtils;

import org.apache.http.Header;

/**
 * 更多: log out.
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setTitleTv("更多");
        setBackAction();
        findViewById(R.id.logout_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetManger.logout(new LogoutBack());
            }
        });
    }

    /**
     * As MyFragment.LogoutBack: logs out locally, clears the push alias and returns to the tab
     * screen.
     */
    private class LogoutBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                CommUtils.logout();
                // An empty alias clears the push alias, so pushes aimed at this user's alias stop
                // reaching the device.
                JPushInterface.setAlias(mContext, "", null);
                Intent intent = new Intent(mContext, TabMainActivity.class);
                // CLEAR_TOP closes the screens above an existing tab screen in the task, so
                // pressing back does not return to this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }
}
