/*
 * Registers an account from a phone number, an SMS code, a password and an optional exchange code.
 * Tapping send checks that the phone has 11 characters, keeps it in mPhone and requests an SMS.
 * When that succeeds, a 30-second countdown disables the send label. Tapping register checks that
 * the password and code are not empty, then registers with the stored mPhone. When registration
 * succeeds, the phone and password are passed to LoginActivity and this screen closes.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.utils.ToastUtils;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mMobileEt;
    private EditText mCodeEt;
    private EditText mCdkeyEt;
    private Button mRegisterBt;
    private String mPhone;
    /**
     * Created once in assignViews and reused: SendBack starts it after each successful send, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private TextView sendTv;
    private EditText mPwdEt;
    private String mPwdStr;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setBackAction();
        setTitleTv("注册");
        assignViews();
    }

    private void assignViews() {
        mMobileEt = (EditText) findViewById(R.id.mobile_et);
        mCodeEt = (EditText) findViewById(R.id.code_et);
        mCdkeyEt = (EditText) findViewById(R.id.cdkey_et);
        mRegisterBt = (Button) findViewById(R.id.register_bt);
        sendTv = (TextView) findViewById(R.id.send_tv);
        mPwdEt = (EditText) findViewById(R.id.pwd_et);

        // Counts down 30 seconds with 1-second ticks. Integer division turns 29400 ms left into
        // "29", and onFinish re-enables the label and restores its text.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendTv.setEnabled(false);
                sendTv.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            public void onFinish() {
                sendTv.setEnabled(true);
                sendTv.setText("发送验证码 >");
            }
        };

        sendTv.setOnClickListener(this);
        mRegisterBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                if (checkMobile()) {
                    mNetManger.sendSms(mPhone, new SendBack());
                }
                break;
            case R.id.register_bt:
                if (checkPwd()) {
                    String exchangeCode = mCdkeyEt.getText().toString();
                    // The phone comes from the last successful checkMobile, not from the field's
                    // current text, so editing the number after sending has no effect here. The
                    // exchange code is sent even when empty.
                    mNetManger.register(mPhone, mPwdStr, mCode, exchangeCode, new regBack());
                }
                break;
        }
    }

//    验证码及密码非空验证
    private boolean checkPwd() {
        // Also copies the field values into mPwdStr and mCode, which the register request and
        // regBack read afterwards.
        boolean flag = true;
        mPwdStr = mPwdEt.getText().toString();
        mCode = mCodeEt.getText().toString();
        if (TextUtils.isEmpty(mPwdStr) || TextUtils.isEmpty(mCode)) {
            ToastUtils.showToast("密码或验证码不能为空!");
            flag = false;
        }
        return flag;
    }

    //    手机号验证
    private boolean checkMobile() {
        // Only emptiness and a length of exactly 11 are checked; the characters themselves are
        // not. mPhone changes only when the check passes.
        boolean flag = true;
        String phone = mMobileEt.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showToast("手机号码有误!");
            flag = false;
        } else {
            mPhone = phone;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the send label after the screen is gone.
        countDownTimer.cancel();
    }

    //    注册
    private class regBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            // checkResponse decides success. The server's message is shown, and the phone and
            // password are handed to LoginActivity as "name" and "pwd".
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                ToastUtils.showToast(response.getMsg());
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("name", mPhone);
                intent.putExtra("pwd", mPwdStr);
                startActivity(intent);
                finish();
            }
        }
    }

//    检查验证码
    private class checkCode extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {

            }
        }
    }

//    发送验证码
    private class SendBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            // The countdown starts only after the server confirms the send, so a failed request
            // leaves the label clickable.
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                countDownTimer.start();
                ToastUtils.showToast("已发送验证码!");
                mRegisterBt.setEnabled(true);
            }
        }
    }

    /**
     * When checkResponse accepts the reply, sends an SMS to the stored mPhone with SendBack as the
     * handler.
     */
    private class checkBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                mNetManger.sendSms(mPhone, new SendBack());
            }
        }
    }
}
