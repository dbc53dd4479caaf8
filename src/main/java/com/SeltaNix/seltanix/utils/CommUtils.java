/*
 * Static helpers around the login session kept in SPUtils under the keys "uid", "pwd", "name" and
 * "time", plus screen sizes, a shared image-loading setup and checks on running tasks. A stored
 * uid marks the user as logged in, and logout wipes every stored key at once.
 */
package com.SeltaNix.seltanix.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CommUtils {

	/**
	 * Height in raw pixels, taken from the application's resources, so it is the same from any
	 * screen.
	 */
	public static int getDeviceHeight()
	{
		DisplayMetrics dm = MyApp.getInstance().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	public static void saveUserId(int id){
		SPUtils.put("uid",id);
	}
	public static void saveUserPwd(String pwd){
		SPUtils.put("pwd",pwd);
	}
	public static String getUserPwd(){
		return  (String) SPUtils.get("pwd", "");
	}
	/**
	 * Clears all preferences, not just the login keys, so "time" is reset as well and the next
	 * isUpdateNew call returns true.
	 */
	public static void logout(){
		SPUtils.clear();
	}
	/**
	 * The token is the device id from the phone service, so it stays the same across logins on one
	 * device.
	 */
	public static String getToken(){
		return getDevId();
	}
	public static String getDevId(){
		TelephonyManager tm = (TelephonyManager)MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String imeiString=tm.getDeviceId();
		return imeiString;
	}
	public   static boolean isLogin(){
		// Relies on getUserId's default of -1; a uid saved as -1 would also read as logged out.
		return  getUserId()!=-1;
	}
	public static int getUserId(){
		return (Integer)  SPUtils.get("uid", -1);
	}
	/**
	 * 是否更新
	 * @return
	 */
	public static boolean isUpdateNew(){
		boolean flag=false;
		// 2*60*60*1000 is 7,200,000 ms, two hours; a true result also records the current time, so
		// a second call right after returns false.
		if(System.currentTimeMillis()-getLastUpdateTime()>=2*60*60*1000){
			updateLastUpdateTime();
			flag=true;
		}
		return flag;
	}

	/**
	 * 获得上次消息拉取时间
	 * @return
	 */
	public static long getLastUpdateTime(){
		// The long literal 0l makes the default a Long, matching the cast.
		return  (Long)  SPUtils.get("time", 0l);
	}
	/**
	 * 获更新消息拉取时间
	 */
	public static void updateLastUpdateTime(){
		SPUtils.put("time", System.currentTimeMillis());
	}
	public static String getUserName(){
		return  (String)  SPUtils.get("name", "未登录");
	}
	public static void saveUserName(String name){
		SPUtils.put("name",name);
	}

	/**
	 * Returns the builder so callers can add options before build(); one gray drawable fills the
	 * loading, empty-URI and failure states.
	 */
	public static DisplayImageOptions.Builder getCommImgOpt(){
		ColorDrawable drawable = new ColorDrawable(ResourceReader.readColor(R.color.gray_999));
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).
						bitmapConfig(Bitmap.Config.RGB_565);
		return builder;
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	public static int dp2px(float dpValue) {
		float scale = MyApp.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, truncated to
		// 15.
		return (int) (dpValue * scale + 0.5f);
	}
	public static boolean isRunning(Context context) {
//获取ActivityManager
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
//获取运行中的task列表
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(100);
		// Matches the package by this literal, unlike isRunningForeground, which asks the context;
		// a task counts if its top or base activity belongs to it.
		String MY_PKG_NAME = "com.SeltaNix.seltanix";
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 这个应用程序是否在前台运行
	 * @return
	 */
	public static boolean isRunningForeground (Context context)  {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top activity of the first task returned.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
			return true ;
		}

		return false ;
	}

}
