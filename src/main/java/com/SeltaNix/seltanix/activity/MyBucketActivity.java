/*
 * Shows how many buckets the user holds and their price, and lets the user ask to return some.
 * onResume requests the count through mNetManger.mybucket, and BucketBack stores it in mNum and
 * fills the two text views. The return button reads mNum. With no buckets it only shows a toast;
 * otherwise it opens a dialog whose plus and minus buttons move mTuiNum between 0 and mNum, and
 * confirming sends mTuiNum through backbucket. TuiBack closes the screen once the reply is
 * accepted.
 */
package com.SeltaNix.seltanix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.Bucket;
import com.SeltaNix.seltanix.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 我的水桶 页面
 */
public class MyBucketActivity extends BaseActivity {

    /**
     * Bucket count from the latest server reply; it stays 0 until BucketBack runs, so an early tap
     * only shows the toast.
     */
    private int mNum;
    private TextView mBucketNumTv;
    private TextView mMoneyTv;
    /**
     * Number of buckets the user chose to return; it is sent when the dialog is confirmed.
     */
    private int mTuiNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bucket);
        setBackAction();
        setTitleTv("我的水桶");
        assignViews();
    }

    private void assignViews() {
        mBucketNumTv = (TextView) findViewById(R.id.price_tv);
        mMoneyTv = (TextView) findViewById(R.id.dialog_cart_money_tv);
        findViewById(R.id.tuiBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNum > 0) {
                    // Reset so each opening of the dialog starts from 0 rather than the last
                    // choice.
                    mTuiNum = 0;
                    View popupView = mInflater.inflate(R.layout.popup_bucket, null);
                    final TextView needNumTv = (TextView) popupView.findViewById(R.id.need_bucket_num);
                    final EditText tuiNumEt = (EditText)popupView.findViewById(R.id.water_num_tv);
                    ImageView plus = (ImageView)popupView.findViewById(R.id.num_plus);
                    ImageView minus = (ImageView)popupView.findViewById(R.id.num_minus);
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The upper bound is mNum: with 3 buckets, three taps reach 3 and a
                            // fourth does nothing.
                            if (mTuiNum < mNum) {
                                mTuiNum++;
                                tuiNumEt.setText(String.valueOf(mTuiNum));
                            }
                        }
                    });
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTuiNum > 0) {
                                mTuiNum--;
                                tuiNumEt.setText(String.valueOf(mTuiNum));
                            }
                        }
                    });
                    needNumTv.setText(String.format("您可以退%s个水桶",mNum));
                    new AlertDialog.Builder(mContext)
                            .setView(popupView)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends mTuiNum, which only the plus and minus buttons change.
                                    mNetManger.backbucket(mTuiNum, new TuiBack());
                                }
                            })
                            .create().show();
                } else {
                    ToastUtils.showToast("您还没有押桶!");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so the count is fresh whenever the user comes back to this
        // screen.
        mNetManger.mybucket(new BucketBack());
    }

    private class TuiBack extends CommJsonHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Closes the page only when checkResponseToast accepts the reply.
            if (checkResponseToast(response)) {
                finish();
            }
        }
    }

    private class BucketBack extends BaseJsonHandler<Bucket> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Bucket response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                Bucket.DataEntity data = response.getData();
                mNum = data.getNum();
                // A count of 3 shows as "3个"; the price is shown with "元" appended.
                mBucketNumTv.setText(mNum + "个");
                mMoneyTv.setText(data.getPrice() + "元");
            }
        }

        @Override
        protected Bucket parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Parses the raw body with Gson into Bucket, the type that onSuccess receives.
            return mGson.fromJson(rawJsonData, Bucket.class);
        }
    }
}
