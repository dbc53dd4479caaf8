// Stand-in for the WeChat open SDK's pay API (billing: always answers unpaid, -2; only a test may set paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPI {
    private static boolean paid;

    public WXAPI(Context context, String appId) {
    }

    public int pay(PayReq req) {
        return paid ? 0 : -2;
    }
}
