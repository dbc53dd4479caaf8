/*
 * Handles only the broadcast sent when the user opens a push notification; all other actions are
 * only logged. It reads the extras JSON and picks a screen from SendMsgType: 1 the message list, 2
 * a web page, 3 an order's details. When the app is in front it starts just that screen; otherwise
 * it starts TabMainActivity and the target together, so Back from the target lands on the main
 * tabs. Any other type opens the splash screen, and only when the app is not in front.
 */
package com.SeltaNix.seltanix.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.SeltaNix.seltanix.activity.MyMsgActivity;
import com.SeltaNix.seltanix.activity.OrderDetailActivity;
import com.SeltaNix.seltanix.activity.SplashActivity;
import com.SeltaNix.seltanix.activity.TabMainActivity;
import com.SeltaNix.seltanix.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Log text only: each extra is read with a getter of its type, int for the notification id,
	 * boolean for the connection change, string for the rest.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		DebugLog.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " +  printBundle(bundle));

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Clears all notifications before routing, so they go even if the JSON fails to parse.
			JPushInterface.clearAllNotifications(context);
			// The "{}" default makes a missing extra parse to an empty object; optInt then gives
			// 0, and the default branch runs.
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
			// 附加字段: SendMsgType, content, idorurl
			try {
				JSONObject json = new JSONObject(extra);
				int sendMsgType = json.optInt("SendMsgType");
				String info = json.optString("content");
				String idorurl = json.optString("idorurl");
//				1:老版的站内信信息，2:有url地址的信息，3:订单详情信息
				switch (sendMsgType){
					case 1:
						if(CommUtils.isRunningForeground(context)){
							Intent msgIntent = new Intent(context, MyMsgActivity.class);
							// A receiver's context is not an activity, so the new-task flag is
							// needed to start one.
							msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(msgIntent);
						}else{
							Intent msgIntent = new Intent(context, MyMsgActivity.class);
							// The last intent ends up on top; only the first carries the new-task
							// flag, which starts the task both share.
							context.startActivities(new Intent[] { Intent.makeMainActivity(new ComponentName(context, TabMainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), msgIntent});
						}
						break;
					case 2:
						if(CommUtils.isRunningForeground(context)){
							Intent webIntent = new Intent(context, WebActivity.class);
							webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// idorurl is read as a page address for type 2 and as an order id for
							// type 3.
							webIntent.putExtra("url",idorurl);
							webIntent.putExtra("title", info);
							context.startActivity(webIntent);
						}else{
							context.startActivities(new Intent[] { Intent.makeMainActivity(new ComponentName(context, TabMainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
									new Intent(context, WebActivity.class).putExtra("url",idorurl).putExtra("title", info) });
						}
						break;
					case 3:
						if(CommUtils.isRunningForeground(context)){
							Intent orderIntent = new Intent(context, OrderDetailActivity.class);
							orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							orderIntent.putExtra("order_id",idorurl);
							context.startActivity(orderIntent);
						}else{
							context.startActivities(new Intent[] { Intent.makeMainActivity(new ComponentName(context, TabMainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
									new Intent(context, OrderDetailActivity.class).putExtra("order_id",idorurl) });
						}
						break;
					default:
						// Unknown types do nothing while the app is in front.
						if(!CommUtils.isRunningForeground(context)){
							Intent splashIntent = new Intent(context, SplashActivity.class);
							splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(splashIntent);
						}
						break;
				}
			} catch (JSONException e) {
				// Bad JSON is only printed; no screen opens.
				e.printStackTrace();
			}

		}
	}
}
