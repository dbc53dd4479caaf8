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
			JPushInterface.clearAllNotifications(context);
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
							Intent intentx = new Intent(context, MyMsgActivity.class);
							intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentx);
						}else{
							Intent intentx = new Intent(context, MyMsgActivity.class);
							context.startActivities(new Intent[] { Intent.makeMainActivity(new ComponentName(context, TabMainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), intentx});
						}
						break;
					case 2:
						if(CommUtils.isRunningForeground(context)){
							Intent intentz = new Intent(context, WebActivity.class);
							intentz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentz.putExtra("url",idorurl);
							intentz.putExtra("title", info);
							context.startActivity(intentz);
						}else{
							context.startActivities(new Intent[] { Intent.makeMainActivity(new ComponentName(context, TabMainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
									new Intent(context, WebActivity.class).putExtra("url",idorurl).putExtra("title", info) });
						}
						break;
					case 3:
						if(CommUtils.isRunningForeground(context)){
							Intent intentx = new Intent(context, OrderDetailActivity.class);
							intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentx.putExtra("order_id",idorurl);
							context.startActivity(intentx);
						}else{
							context.startActivities(new Intent[] { Intent.makeMainActivity(new ComponentName(context, TabMainActivity.class))
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
									new Intent(context, OrderDetailActivity.class).putExtra("order_id",idorurl) });
						}
						break;
					default:
						if(!CommUtils.isRunningForeground(context)){
							Intent intentx = new Intent(context, SplashActivity.class);
							intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentx);
						}
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
