/*
 * Shared base for fragments built on LazyFragment: the final onCreateViewLazy fills the public
 * context, inflater, Gson, network and image-loader fields and then calls initFragment, so
 * subclass setup belongs in initFragment. The title, empty and network-error helpers switch
 * between a content view and fixed placeholder layouts. A single, lazily built ProgressDialog is
 * opened by the handlers' onStart. It is closed by their callbacks, handleOnFailure or onDestroy.
 */
package com.SeltaNix.seltanix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.model.BaseJson;
import com.SeltaNix.seltanix.net.NetManger;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public abstract class BaseLazyFragment extends LazyFragment{
    public Context mContext;
    private ProgressDialog mProgressDialog;
    public LayoutInflater mInflater;
    public NetManger mNetManger;
    public Handler mHandler = new Handler();
    public Gson mGson;
    public DisplayImageOptions mOptions;
    public ImageLoader mImageLoader;
    private Activity mActivity;
    /**
     * The fields are set before initFragment runs, so subclasses can use them inside it, and
     * because this method is final the order cannot be overridden.
     */
    @Override
    public final void onCreateViewLazy() {
        mContext = getActivity();
        mActivity=getActivity();
        mInflater = LayoutInflater.from(mContext);
        mGson = new Gson();
        mNetManger = NetManger.getNetManger();
        mOptions = CommUtils.getCommImgOpt().build();
        mImageLoader=ImageLoader.getInstance();
        initFragment();
    }

    @Override
    public abstract int getLayoutId();

    public abstract void initFragment();

    public void setTitleTv(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(title);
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
     * Does nothing for a null list view. Otherwise it puts msg into empty_msg_tv only when that
     * view exists and msg is non-empty, so a null or empty msg keeps the layout's current text.
     */
    public void setEmptyView(View listView, String msg) {
        if (listView != null) {
            getEmptyView().setVisibility(View.VISIBLE);
            TextView msgTv = (TextView) getEmptyView().findViewById(R.id.empty_msg_tv);
            if (msgTv != null && !TextUtils.isEmpty(msg)) {
                msgTv.setText(msg);
            }
            listView.setVisibility(View.GONE);
            getNetErrView().setVisibility(View.GONE);
        }
    }

    public View getEmptyView() {
        return findViewById(R.id.empty_layout);
    }

    /**
     * The placeholder lookups are used without null checks, so the fragment layout needs both
     * empty_layout and net_err_layout.
     */
    public void setEmptyView(View listView) {
        if (listView != null) {
            getEmptyView().setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            getNetErrView().setVisibility(View.GONE);
        }
    }

    public View getNetErrView() {
        return findViewById(R.id.net_err_layout);
    }

    /**
     * Requires a non-null list view.
     */
    public void setNetErrView(ListView listView) {
        getNetErrView().setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        getEmptyView().setVisibility(View.GONE);
    }

    /**
     * Undoes setEmptyView or setNetErrView by showing the content view again and hiding both
     * placeholders, for example after a retry loads data.
     */
    public void resumeView(View view) {
        view.setVisibility(View.VISIBLE);
        getNetErrView().setVisibility(View.GONE);
        getEmptyView().setVisibility(View.GONE);
    }

    public ProgressDialog showLoadingProgress() {
        return showProgress("", "加载中...", -1);
    }

    /**
     * Relies on mContext, which is set only in onCreateViewLazy. The dialog is built once, so the
     * theme and cancel settings come from the first call: the back key dismisses it, but outside
     * taps do not.
     */
    public ProgressDialog showProgress(String title, String message, int theme) {
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(mContext, theme);
            } else {
                mProgressDialog = new ProgressDialog(mContext);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
        }

        // An empty title keeps the old one; the message always changes, and show runs only while
        // the dialog is hidden.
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

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns true only for a non-null successful reply. A failed reply toasts its message, and
     * null returns false silently.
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
     * Gives the same result as checkResponse, but also toasts the message on success.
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

    /**
     * Hiding the dialog and dropping it here keeps it from outliving the activity window, and a
     * later showProgress would build a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        mProgressDialog = null;
    }

    /**
     * Subclasses provide parseResponse. An onSuccess override should call super so that the
     * spinner from onStart is dismissed.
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
            DebugLog.i("onFailure:"+rawJsonData);
            hideProgress();
            handleOnFailure();
        }
    }

    /**
     * Decodes replies into BaseJson with Gson. Its onSuccess only logs and hides the dialog, so an
     * override must check the status itself, for example with checkResponse.
     */
    public class CommJsonHandler extends BaseJsonHttpResponseHandler<BaseJson> {


        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            DebugLog.i(rawJsonResponse);
            hideProgress();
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
}
