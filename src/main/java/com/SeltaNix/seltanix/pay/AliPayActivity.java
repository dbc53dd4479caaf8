/*
 * Payment screen that builds a quoted key=value order string from the order fields held by
 * PayActivity and hands it to PayTask on a new thread. The outcome comes back on mHandler's thread
 * through onPayResult.
 */
package com.SeltaNix.seltanix.pay;

import android.os.Bundle;

import com.SeltaNix.seltanix.net.Urls;
import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付. PayTask.pay blocks, so it runs on a worker thread; "9000" means paid.
 */
public class AliPayActivity extends PayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTv("支付宝支付");
    }

    @Override
    protected void pay() {
        // Each value is wrapped in double quotes, and the pairs are joined with &.
        final String orderInfo = "out_trade_no=\"" + mOrderNum + "\"&subject=\"" + mGoodsName
                + "\"&total_fee=\"" + mTotalMoney + "\"&notify_url=\"" + Urls.PAY_BACK_ALI + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(AliPayActivity.this).pay(orderInfo);
                // Posting to mHandler moves the result back to the handler's thread before
                // onPayResult runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string 9000 counts as paid; any other result, null
                        // included, gives false.
                        onPayResult("9000".equals(result));
                    }
                });
            }
        }).start();
    }
}
