/*
 * Shared base for the app's plain activities: onCreate fills the public fields that subclasses use
 * directly, and the resume and pause hooks report to JPushInterface and MobclickAgent. A single,
 * lazily built ProgressDialog is opened by showProgress or by the HTTP handlers' onStart. It is
 * closed by hideProgress, handleOnFailure, the handler callbacks or onDestroy. The title, cart
 * badge, money total and empty/error helpers look up fixed view ids, so a subclass layout must
 * contain those ids. The inner handlers are non-static, so they reach this activity's dialog and
 * Gson, and parsing needs onCreate to have run.
 */
package com.SeltaNix.seltanix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.net.NetManger;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;

public class BaseActivity extends Activity {
    public Context mContext;
    private ProgressDialog mProgressDialog;
    public LayoutInflater mInflater;
    public NetManger mNetManger;
    /**
     * Built at field initialisation, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    public Handler mHandler = new Handler();
    public Gson mGson;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;
    public MyApp mApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(this);
        mNetManger = NetManger.getNetManger();
        mGson = new Gson();
        mImageLoader = ImageLoader.getInstance();
        mOptions = CommUtils.getCommImgOpt().build();
        mApp = MyApp.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keep these paired with the matching calls in onPause, so that each resume report has a
        // pause report.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before dropping the reference keeps the dialog from outliving this activity's
        // window, and the null field makes any later showProgress build a fresh dialog.
        hideProgress();
        mProgressDialog = null;
    }

    /**
     * Does nothing when no dialog exists yet or it is already hidden, so callers may call it more
     * than once per request.
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setTitleTv(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(title);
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

    /**
     * 设置顶部右侧按钮
     */
    public void setRightAction(String menu, View.OnClickListener listener) {
        TextView rightTv = (TextView) findViewById(R.id.title_right_tv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(menu);
        rightTv.setOnClickListener(listener);
    }


    /**
     * Shows the item count and minus button only for a present item whose count is above zero;
     * otherwise INVISIBLE hides both but keeps their layout space. It then refreshes the badge and
     * calls the setCarEmptyView hook.
     */
    public void setOrderNum(ImageView numMinus, TextView waterNumTv, Goods orderInfo, TextView badgeView) {
        if (orderInfo != null) {
            int goods_order_num = orderInfo.getOrder_num();
            if (goods_order_num > 0) {
                waterNumTv.setText(goods_order_num + "");
                waterNumTv.setVisibility(View.VISIBLE);
                numMinus.setVisibility(View.VISIBLE);
            } else {
                waterNumTv.setVisibility(View.INVISIBLE);
                numMinus.setVisibility(View.INVISIBLE);
            }
        } else {
            waterNumTv.setVisibility(View.INVISIBLE);
            numMinus.setVisibility(View.INVISIBLE);
        }
        setBadgeView(badgeView);
        setCarEmptyView();
    }

    /**
     * The badge shows the sum of order_num over every cart value, not the number of entries:
     * entries of 2 and 3 show "5", while an empty cart or all-zero counts use GONE.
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
                badgetView.setText(num + "");
                badgetView.setVisibility(View.VISIBLE);
            } else {
                badgetView.setVisibility(View.GONE);
            }

        } else {
            badgetView.setVisibility(View.GONE);
        }
    }

    /**
     * Hook run at the end of every setOrderNum, so subclasses can override it to update their
     * cart-empty state.
     */
    public void setCarEmptyView() {
        //no-op
    }

    /**
     * Converts DIPs to pixels
     */
    public int dp2pix(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: density 1.5 and
        // dp 5 give 7.5 + 0.5 = 8.0, which becomes 8.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Each line is price times count, rounded half-up to two decimals before it is added: "2.50"
     * times 3 gives 7.50. Entries whose price string fails Float.parseFloat are left out, and an
     * empty list returns 0.
     */
    public float calculateMoney() {
        ArrayList<Goods> cartGoodsList = MyApp.getCartGoodsList();
        BigDecimal count = new BigDecimal(0);
        for (Goods entity : cartGoodsList) {
            try {
                float goodsPrice = Float.parseFloat(entity.getGoods_price());
                BigDecimal goods_price = new BigDecimal(goodsPrice);
                BigDecimal order_num = new BigDecimal(entity.getOrder_num());
                BigDecimal multiply = goods_price.multiply(order_num).setScale(2, BigDecimal.ROUND_HALF_UP);
                count = count.add(multiply);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count.floatValue();
    }

    /**
     * A theme of -1 makes showProgress use the default constructor, and the empty title leaves any
     * earlier title in place.
     */
    public ProgressDialog showLoadingProgress() {
        return showProgress("", "加载中...", -1);
    }

    public ProgressDialog showProgress(String title, String message, int theme) {
        // The dialog is built once and then reused, so the theme and cancel settings come from the
        // first call only.
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A tap outside the dialog or the back key dismisses the spinner; nothing here cancels
            // the running request.
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
        }

        // Only a non-empty title overwrites the old one, while the message is replaced on every
        // call.
        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        return mProgressDialog;
    }

    /**
     * The handlers already call hideProgress before this, so the second hide finds the dialog
     * hidden and does nothing.
     */
    public void handleOnFailure() {
        ToastUtils.showErrRequest();
        hideProgress();
    }

    /**
     * Returns true only for a non-null successful response. A failed response toasts the server
     * message, and null returns false with no message.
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

    /**
     * Gives the same result as checkResponse, but the server message is toasted on success as
     * well.
     */
    public boolean checkResponseToast(BaseJson response) {
        if (response != null) {
            if (response.isSuccess()) {
                ToastUtils.showToast(response.getMsg());
                return true;
            } else {
                ToastUtils.showToast(response.getMsg());
            }
        }
        return false;
    }

    public View getEmptyView() {
        return findViewById(R.id.empty_layout);
    }

    public View getNetErrView() {
        return findViewById(R.id.net_err_layout);
    }

    /**
     * The empty and error lookups are used without null checks, so the layout needs both
     * empty_layout and net_err_layout.
     */
    public void setEmptyView(View listView) {
        getEmptyView().setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        getNetErrView().setVisibility(View.GONE);
    }

    public void setNetErrView(ListView listView) {
        getNetErrView().setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        getEmptyView().setVisibility(View.GONE);
    }


    /**
     * Handles replies that carry only a BaseJson status. parseResponse decodes the raw text with
     * Gson on both the success and failure paths, and onSuccess toasts the server message whatever
     * its status.
     */
    public class CommJsonHandler extends BaseJsonHttpResponseHandler<BaseJson> {


        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            DebugLog.i(rawJsonResponse);
            hideProgress();
            checkResponseToast(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseJson errorResponse) {
            DebugLog.i(rawJsonData);
            hideProgress();
            handleOnFailure();
        }

        @Override
        protected BaseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseJson.class);
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoadingProgress();
        }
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
        public void onStart() {
            super.onStart();
            showLoadingProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
            DebugLog.i(rawJsonData);
            hideProgress();
            handleOnFailure();
        }
    }
}
