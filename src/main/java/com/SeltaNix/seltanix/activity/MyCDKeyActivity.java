/*
 * Lets the user enter a redeem code and submit it. A TextWatcher keeps mCdKeyStr equal to the
 * field and enables the button only while the text is non-empty. A click sends the user id, token
 * and mCdKeyStr through the Rx NetApi obtained from MainFactory, running the request on the io
 * scheduler and delivering on the main thread. On an accepted reply it stores 0 under "exchange"
 * and closes, and onDestroy unsubscribes any pending request.
 */
package com.SeltaNix.seltanix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.core.MainFactory;
import com.SeltaNix.seltanix.core.NetApi;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.SPUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的兑换码界面
 */

public class MyCDKeyActivity extends BaseActivity {
    private EditText mEditText;
    private Button mBt;
    private String mCdKeyStr;
    private NetApi mNetService;
    private Subscription mSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cdkey);
        setTitleTv("我的兑换码");
        setBackAction();
        // initData runs first so that mNetService is set before the button can be clicked.
        initData();
        initView();
    }

    private void initData() {
        mNetService = MainFactory.getNetService();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.cdkey_et);
        mBt = (Button) findViewById(R.id.bt);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code is captured here on each edit; the click handler reads this field
                // rather than the EditText.
                mCdKeyStr = s.toString();
                if (!TextUtils.isEmpty(mCdKeyStr)) {
                    mBt.setEnabled(true);
                } else {
                    mBt.setEnabled(false);
                }
            }
        });
        mBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress();
                // Kept so that onDestroy can stop delivery if the activity goes away while the
                // request is pending.
                mSubscription = mNetService.exchangeCdKey(CommUtils.getUserId(), CommUtils.getToken(), mCdKeyStr)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error path goes to the base class handler instead of calling
                                // hideProgress here.
                                handleOnFailure();
                            }

                            @Override
                            public void onNext(BaseJson baseJson) {
                                hideProgress();
                                if (checkResponseToast(baseJson)){
                                    // Writes 0 under "exchange" before finishing, and only when
                                    // checkResponseToast accepts the reply.
                                    SPUtils.put("exchange",0);
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the button was never clicked.
        if (mSubscription != null){
            mSubscription.unsubscribe();
        }
    }
}
