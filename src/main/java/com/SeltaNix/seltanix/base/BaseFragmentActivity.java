/*
 * Shared base for FragmentActivity screens: onCreate sets the public inflater, network manager and
 * Gson fields, and the resume and pause hooks report to MobclickAgent. A single, lazily built
 * ProgressDialog is opened by showProgress or BaseJsonHandler.onStart. It is hidden by
 * hideProgress, handleOnFailure, the handler callbacks and onStop. The cart helpers read the
 * shared cart in MyApp to fill a badge and to compute a money total.
 */
package com.SeltaNix.seltanix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.net.NetManger;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;

public class BaseFragmentActivity extends FragmentActivity {
    public Context mContext;
    private ProgressDialog mProgressDialog;
    public LayoutInflater mInflater;
    public NetManger mNetManger;
    public Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGson=new Gson();
        mInflater = LayoutInflater.from(this);
        mNetManger = NetManger.getNetManger();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding in onStop dismisses the spinner whenever the screen leaves view. The dialog
        // object is kept, so showProgress reuses it when the activity returns.
        hideProgress();
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns true only for a non-null successful response. A failure toasts the server message,
     * and null returns false without any message.
     */
    public boolean checkResponse(BaseJson response) {
        if (response != null) {
            if (response.isSuccess()) {
                return true;
            } else {
                ToastUtils.showToast(response.getMsg());
            }
        }
        return false;
    }

    public void setTitleTv(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(title);
    }


    /**
     * Shows the count and minus button only for a present item whose count is above zero;
     * otherwise INVISIBLE hides them but keeps their space. It then refreshes the badge and runs
     * the setCarEmptyView hook.
     */
    public void setOrderNum( ImageView numMinus,TextView waterNumTv, Goods orderInfo,TextView badgeView) {
        if (orderInfo != null) {
            int goods_order_num = orderInfo.getOrder_num();
            if (goods_order_num > 0) {
                waterNumTv.setText(goods_order_num+"");
                waterNumTv.setVisibility(View.VISIBLE);
                numMinus.setVisibility(View.VISIBLE);
            }else{
                waterNumTv.setVisibility(View.INVISIBLE);
                numMinus.setVisibility(View.INVISIBLE);
            }
        }else {
            waterNumTv.setVisibility(View.INVISIBLE);
            numMinus.setVisibility(View.INVISIBLE);
        }
        setBadgeView(badgeView);
        setCarEmptyView();
    }


    /**
     * The badge shows the total of order_num across all cart values: entries of 1 and 4 show "5".
     * An empty cart or all-zero counts use GONE.
     */
    public void setBadgeView(TextView badgetView) {
        int size = MyApp.getShopCart().size();
        if (size > 0) {
            int num = 0;
            for (int i = 0; i < size; i++) {
                Goods entity = MyApp.getShopCart().valueAt(i);
                num += entity.getOrder_num();
            }
            if (num > 0) {
                badgetView.setText(num+"");
                badgetView.setVisibility(View.VISIBLE);
            }else{
                badgetView.setVisibility(View.GONE);
            }

        }else{
            badgetView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook run after every setOrderNum, so subclasses can update their cart-empty state.
     */
    public void setCarEmptyView() {
        //no-op
    }

    /**
     * Each line is price times count, rounded half-up to two decimals before summing: "2.50" times
     * 2 gives 5.00. Lines whose price does not parse as a float are left out, and an empty cart
     * yields 0.
     */
    public float calculateMoney() {
        ArrayList<Goods> cartGoodsList = MyApp.getCartGoodsList();
        BigDecimal count=new BigDecimal(0);
        for (Goods entity : cartGoodsList) {
            try {
                float goodsPrice = Float.parseFloat(entity.getGoods_price());
                BigDecimal goods_price = new BigDecimal(goodsPrice);
                BigDecimal order_num = new BigDecimal(entity.getOrder_num());
                BigDecimal multiply = goods_price.multiply(order_num).setScale(2,BigDecimal.ROUND_HALF_UP);
               count=count.add(multiply);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count.floatValue() ;
    }

    public void setBackAction() {
        ImageView backIv = (ImageView) findViewById(R.id.title_back_iv);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public ProgressDialog showLoadingProgress() {
        return showProgress("", "加载中...", -1);
    }

    /**
     * The dialog is built on first use only, so the theme and cancel settings from that call
     * stick. A theme above zero picks the themed constructor, and the -1 from showLoadingProgress
     * picks the default one.
     */
    public ProgressDialog showProgress(String title, String message, int theme) {
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither an outside touch nor the back key dismisses the dialog, so only hideProgress
            // or a handler callback closes the spinner.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }

        // An empty title keeps any earlier title; the message is replaced on every call, and show
        // runs only while the dialog is hidden.
        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        return mProgressDialog;
    }

    public void handleOnFailure() {
        ToastUtils.showErrRequest();
        hideProgress();
    }

    /**
     * Subclasses supply parseResponse. An onSuccess override should call super, or the dialog
     * opened in onStart stays visible.
     */
    public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {


        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            DebugLog.i(rawJsonResponse);
            hideProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
            DebugLog.i(rawJsonData);
            hideProgress();
            handleOnFailure();
        }
        @Override
        public void onStart() {
            super.onStart();
            showLoadingProgress();
        }
    }
}
