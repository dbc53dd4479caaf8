/*
 * Fetches the signed-in user's invite info once, on an IO thread, and shows the code and text when
 * it arrives on the main thread. The accepted reply is kept in mData, and the share button builds
 * its plain-text message from it. The subscription is kept so that onDestroy can drop it.
 */
package com.SeltaNix.seltanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.core.MainFactory;
import com.SeltaNix.seltanix.model.Invite;
import com.SeltaNix.seltanix.utils.CommUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的邀请: the user's invite code and text, shared with an ACTION_SEND chooser.
 */
public class InvitationActivity extends BaseActivity {
    private TextView mCodeTv;
    private TextView mContentTv;
    /**
     * Null until the invite info arrives; the share button does nothing before that.
     */
    private Invite.DataEntity mData;
    /**
     * Kept so onDestroy can unsubscribe, after which a reply that arrives late is no longer
     * delivered to this screen's views.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        setTitleTv("我的邀请");
        setBackAction();
        mCodeTv = (TextView) findViewById(R.id.invite_code_tv);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        findViewById(R.id.share_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The shared text is the invite content, one space, then the share link;
                    // content "a" and link "b" give "a b".
                    intent.putExtra(Intent.EXTRA_TEXT, mData.getContent() + " " + mData.getShare_url());
                    startActivity(Intent.createChooser(intent, "分享到"));
                }
            }
        });
        // The loading indicator is hidden in onNext; on an error, handleOnFailure runs instead.
        showLoadingProgress();
        mSubscription = MainFactory.getNetService().getInviteInfo(CommUtils.getUserId(), CommUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Invite>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleOnFailure();
                    }

                    @Override
                    public void onNext(Invite invite) {
                        hideProgress();
                        // mData is set only when checkResponse accepts the reply, so a rejected
                        // reply leaves the share button inert.
                        if (checkResponse(invite)) {
                            mData = invite.getData();
                            mCodeTv.setText(mData.getInvite());
                            mContentTv.setText(mData.getContent());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }
}
