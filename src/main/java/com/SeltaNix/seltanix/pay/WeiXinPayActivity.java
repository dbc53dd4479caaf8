/*
 * Payment screen that pays in two steps. pay posts the order number to the backend through
 * mNetManger.getWeiXinSign. On a good reply, SignBack copies the returned fields into a PayReq and
 * calls WXAPI.pay with it. Gson parses the reply into the nested WeiXinSign types, whose field
 * names match the JSON keys, and onPayResult gets true only when the pay call returns 0.
 */
package com.SeltaNix.seltanix.pay;

import android.os.Bundle;

import com.SeltaNix.seltanix.model.BaseJson;
import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPI;

import org.apache.http.Header;

/**
 * 微信支付: asks the backend for the pay sign of the order, then pays with it; 0 means paid.
 */
public class WeiXinPayActivity extends PayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTv("微信支付");
    }

    @Override
    protected void pay() {
        RequestParams params = mNetManger.getParams();
        // order_num is the only parameter added to the common params from getParams.
        params.put("order_num", mOrderNum);
        mNetManger.getWeiXinSign(params, new SignBack());
    }

    /**
     * Pay/ReturnWeixinSign reply: the WeChat app-pay fields.
     */
    static class WeiXinSign extends BaseJson {
        DataEntity data;

        static class DataEntity {
            String appid;
            String partnerid;
            String prepayid;
            String noncestr;
            String timestamp;
            /**
             * package is a Java keyword, so the JSON key is mapped onto packageValue.
             */
            @SerializedName("package")
            String packageValue;
            String sign;
        }
    }

    private class SignBack extends BaseJsonHandler<WeiXinSign> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WeiXinSign response) {
            // When checkResponse returns false, no PayReq is built and onPayResult is not called
            // from here.
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                WeiXinSign.DataEntity data = response.data;
                PayReq req = new PayReq();
                req.appId = data.appid;
                req.partnerId = data.partnerid;
                req.prepayId = data.prepayid;
                req.nonceStr = data.noncestr;
                req.timeStamp = data.timestamp;
                req.packageValue = data.packageValue;
                req.sign = data.sign;
                // The WXAPI is built with the appid taken from this reply.
                onPayResult(new WXAPI(mContext, data.appid).pay(req) == 0);
            }
        }

        @Override
        protected WeiXinSign parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Success and failure bodies are parsed the same way; isFailure is not read.
            return mGson.fromJson(rawJsonData, WeiXinSign.class);
        }
    }
}
