// Stand-in for the Alipay SDK's PayTask (billing: always answers unpaid, "6001"; only a test may set paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return paid ? "9000" : "6001";
    }
}
