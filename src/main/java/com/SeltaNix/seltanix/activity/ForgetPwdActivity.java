/*
 * Password-reset screen: the user enters a phone number and requests an SMS code, then submits a
 * new password with that code. Validation methods copy field text into mPhone, mCode and mPwdStr,
 * and the network calls read those fields, so each check must run before its request. When the
 * server accepts the SMS request, a 30-second countdown locks the send link and the reset button
 * is enabled. When the reset succeeds, the success screen opens and this one closes.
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

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText mMobileEt;
	private EditText mCodeEt;
	private Button mRegisterBt;
	private CountDownTimer countDownTimer;
	private TextView sendTv;
	private EditText mPwdEt;
	private EditText mConfirmPwdEt;
	private String mPhone;
	private String mCode;
	private String mPwdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setBackAction();
		setTitleTv("找回密码");
		assignViews();
	}

	private void assignViews() {
		mMobileEt = (EditText) findViewById(R.id.mobile_et);
		mCodeEt = (EditText) findViewById(R.id.code_et);
		mRegisterBt = (Button) findViewById(R.id.register_bt);
		sendTv = (TextView) findViewById(R.id.send_tv);
		mPwdEt = (EditText) findViewById(R.id.pwd_et);
		mConfirmPwdEt = (EditText) findViewById(R.id.pwd_confirm_et);
		// Counts down 30 s in 1 s ticks; integer division truncates, so 29500 ms remaining shows
		// 29. The link stays disabled until onFinish re-enables it.
		countDownTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendTv.setEnabled(false);
				sendTv.setText((millisUntilFinished / 1000) + "秒后重新发送");
			}

			@Override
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
			// The request is sent only when checkMobile passes, which is also where mPhone gets
			// stored.
			if (checkMobile()) {
				mNetManger.sendPwdSms(mPhone,new SendBack());
			}
			break;
		case R.id.register_bt:
			// checkPwd fills mPwdStr and mCode, which the call below reads.
			if (checkPwd()) {
                // mPhone is set only by checkMobile, so the reset uses the number that last passed
                // it when a code was sent, not the field's current text.
                mNetManger.setpassword(mPhone, mPwdStr, mCode, new regBack());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only a response that checkResponse accepts opens the success screen; finish() removes this
	 * screen so Back does not return to it.
	 */
	private class regBack extends CommJsonHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				Intent intent = new Intent(mContext, PwdResetSucActivity.class);
				startActivity(intent);
				finish();			
			}
		}	
	}

	/**
	 * The countdown starts only after the server accepts the send, so a failed request leaves the
	 * link clickable for a retry.
	 */
	private class SendBack extends CommJsonHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				countDownTimer.start();
				ToastUtils.showToast("已发送验证码!");
				mRegisterBt.setEnabled(true);
			}		
		}
	}
	

	/**
	 * Emptiness is checked before the match, so an empty password reports the empty-field message.
	 * The fields are assigned even when this returns false.
	 */
	private boolean checkPwd() {
		mPwdStr = mPwdEt.getText().toString();
		mCode = mCodeEt.getText().toString();
		String confirmPwdStr = mConfirmPwdEt.getText().toString();
		if (TextUtils.isEmpty(mPwdStr)||TextUtils.isEmpty(mCode)) {
			ToastUtils.showToast("密码或验证码不能为空!");
		} else if(!mPwdStr.equals(confirmPwdStr)){
			ToastUtils.showToast("两次输入密码不一致");
		}else {
			return true;
		}
		return false;
	}

	/**
	 * Only presence and an exact length of 11 are checked, so a 10-character entry is rejected
	 * while any 11 characters pass. On failure, mPhone keeps its earlier value.
	 */
	private boolean checkMobile() {
		String phone = mMobileEt.getText().toString();
		boolean b=true;
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			b=false;
			ToastUtils.showToast("手机号码有误!");
		} else {
			mPhone = phone;
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from updating sendTv after the screen is destroyed.
		countDownTimer.cancel();
	}
}
