/*
 * Reports whether any active network exists and is connected.
 */
package com.SeltaNix.seltanix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/** 判断当前网络状态是否可用 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();
		// With no active network the result is null, read as disconnected.
		return net != null && net.isConnected();
	}
}
