/*
 * Keeps one shared toast whose text is replaced on each call, so quick calls do not stack up
 * toasts. A handler posts a cancel after the chosen time, and each new call removes the pending
 * cancel first. showToastImage builds a separate toast outside this cycle.
 */
package com.SeltaNix.seltanix.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;

public class ToastUtils {
	/**
	 * Built with no looper argument, so it binds to the looper of the thread that loads this
	 * class.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable mCancelRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs only after showToast has posted it, by which point mToast is set.
			mToast.cancel();
		}
	};
	private static Toast mToast;
	/**
	 * 自定义背景
	 * @param ctx
	 * @param resID
	 * @return
	 */
	public static Toast showToastImage(Context ctx, int resID){
		Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
		View toastView = toast.getView();
		// The background is set only when the toast exposes a view.
		if(toastView != null){
			toastView.setBackgroundResource(resID);
		}
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
		return toast;
	}
	/**
	 * 网络断开
	 */
	public static void showErrNet(){
		showToast(R.string.err_net);
	}
	/**
	 * 参数异常或网络断开
	 */
	public static void showErrRequest() {
		showToast(R.string.err_request);
	}
	public static void showSuccessHandle(){
		showToast("操作成功!");
	}
	public static void showToast(String text){
		// Null or empty text shows nothing and leaves any pending cancel in place.
		if (!TextUtils.isEmpty(text)){
			showToast(MyApp.getInstance().getApplicationContext(), Toast.LENGTH_SHORT, text);
		}
	}
	public static void showToast(int resID){
		showToast(MyApp.getInstance().getApplicationContext(), Toast.LENGTH_SHORT, resID);
	}
	public static void showToast(Context ctx,int duration,  int resID){
		showToast(ctx, duration, ctx.getString(resID));
	}
	public static void showToast(Context ctx,int duration, String text){
		// Removing the old cancel stops an earlier timer from hiding the new text too soon.
		mHandler.removeCallbacks(mCancelRunnable);
		switch (duration){
			case Toast.LENGTH_LONG:
				duration=3000;
				break;
			// Falls through to default harmlessly; any other value is taken as milliseconds.
			case Toast.LENGTH_SHORT:
				duration=1500;
			default:
				break;
		}
		if (mToast!=null){
			mToast.setText(text);
		}
		else {
			// Created only once, so later calls keep the first call's context and gravity.
			mToast = Toast.makeText(ctx, text, duration);
			mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0, 0);
		}
		// For example, 3000 picks LENGTH_LONG and 1500 LENGTH_SHORT, while 2000 picks LONG but the
		// posted cancel hides it after 2000 ms.
		mToast.setDuration(duration > 1500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mHandler.postDelayed(mCancelRunnable, duration);
		mToast.show();
	}
}
