/*
 * Collects a phone number and password and sends them through mNetManger.login. When the reply is
 * accepted, it stores the user's id, name and the typed password through CommUtils, then closes.
 * The fields are prefilled from the "name" and "pwd" extras, so they open empty when those extras
 * are absent. The register and forgot-password links replace this screen rather than stacking on
 * top of it.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.UserModel;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 登录界面. RegisterActivity passes the new account's phone and password as "name" and "pwd".
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEt;
    private EditText mPwdEt;
    /**
     * Captured at the moment of the tap, so LoginBack saves the password that was actually sent
     * even if the field is edited while the request runs.
     */
    private String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleTv("登录");
        setBackAction();
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mPwdEt = (EditText) findViewById(R.id.pwd_et);
        mPhoneEt.setText(getIntent().getStringExtra("name"));
        mPwdEt.setText(getIntent().getStringExtra("pwd"));
        findViewById(R.id.login_bt).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                String phone = mPhoneEt.getText().toString();
                mPwd = mPwdEt.getText().toString();
                // An empty field stops here and no request is made; whitespace-only input counts
                // as non-empty and is sent.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(mPwd)) {
                    ToastUtils.showToast("手机号或密码不能为空!");
                } else {
                    mNetManger.login(phone, mPwd, new LoginBack());
                }
                break;
            // Register and the password reset both end by opening a new login screen, so this
            // one closes.
            case R.id.register_tv:
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
                break;
            case R.id.forget_pwd_tv:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                finish();
                break;
        }
    }

    /**
     * parseResponse turns the raw body into a UserModel with mGson, and onSuccess then acts on
     * that object.
     */
    private class LoginBack extends BaseJsonHandler<UserModel> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserModel response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Only an accepted reply saves anything and closes the screen; otherwise the user
            // stays on the form.
            if (checkResponseToast(response)) {
                UserModel.DataEntity data = response.getData();
                CommUtils.saveUserId(data.getUid());
                CommUtils.saveUserName(data.getUsername());
                CommUtils.saveUserPwd(mPwd);
                // Closing returns to whichever screen opened login.
                finish();
            }
        }

        @Override
        protected UserModel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, UserModel.class);
        }
    }
}
