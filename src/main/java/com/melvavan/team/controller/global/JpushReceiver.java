/*
 * Handles broadcasts from the JPush SDK, logging all extras and then acting on the action type. A
 * custom message either starts an alarm-sound task on a new thread while the main screen is
 * resumed, or otherwise posts a notification with a custom layout that opens the main screen when
 * tapped. A received notification whose extra JSON carries JPushCode 1 while the main screen is
 * resumed sends an update broadcast and removes that notification. An opened notification starts
 * the main screen with the push extras and the parsed code, and the remaining known actions are
 * only logged.
 */
package com.melvavan.team.controller.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("MyReceiver", "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("MyReceiver", "接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		}else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			Log.d("MyReceiver", "接收UnRegistration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			Log.d("MyReceiver", "接收到推送下来的自定义消息: " +  bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
			// The static resumed flag chooses the path: in the foreground an alarm sound plays on
			// a background thread, otherwise a system notification is posted.
			if(MainActivity.resumed){
				Thread alarmThread = new Thread(new AlarmSoundRunnable(this, bundle, context));
				alarmThread.start();
			}else{
				long when = System.currentTimeMillis();
				Notification notification = new Notification(R.drawable.ic_tuanyou, "淘导游", when);
				// Auto-cancel removes the notification when it is tapped, and the default sound
				// plays when it is posted.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				// 设置通知显示的view.
				RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
				contentView.setImageViewResource(R.id.image, R.drawable.ic_tuanyou);
				contentView.setTextViewText(R.id.title, "淘导游");// 设置通知中心的标题
				contentView.setTextViewText(R.id.text,bundle.getString(JPushInterface.EXTRA_MESSAGE));// 推送消息的内容
				notification.contentView = contentView;
				// 点击通知时转移内容
				Intent nfIntent = new Intent(context, MainActivity.class); 
				// A tap on the notification opens MainActivity without any of the push extras.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,nfIntent, 0);
				notification.contentIntent = contentIntent;

				// Every message uses the same id, 180, so a new message replaces the one still
				// shown instead of adding another.
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			
				// 使用固定的ID发送通知
				manager.notify(180, notification);
						}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("MyReceiver", "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("MyReceiver", "接收到推送下来的通知的ID: " + notifactionId);
			if(MainActivity.resumed){
				String param = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// Stays 0 when the JSON or the number fails to parse, which matches no case below.
				// Example: an extra of {"JPushCode":"1"} gives the string "1" and then the number
				// 1.
				int JPushCode = 0;
				try {
					JPushCode = Integer.parseInt( new JSONObject(param).getString("JPushCode"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
							 // Only code 1 is acted on; any other code does nothing.
							 switch (JPushCode)
						        {  
						          // 系统升级  
						          case 1:  
						        	  Intent IntentMsg = new Intent("SYS_MSG_NEED_UPDATE");  
						        	  context.sendBroadcast(IntentMsg); 
						        	  NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						        	  // The notification is removed by the id JPush supplied, so
						        	  // it does not stay in the tray after the update broadcast.
						        	  mgr.cancel(notifactionId); 
						        	  break;  
						        	  
						        }
				
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("MyReceiver", "用户点击打开了通知");
			String param = bundle.getString(JPushInterface.EXTRA_EXTRA);
			int JPushCode = 0;
			try {
				JPushCode = Integer.parseInt( new JSONObject(param).getString("JPushCode"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The code is passed on even when parsing failed and left it at 0.
			launchMain(context, bundle, JPushCode);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("MyReceiver", "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 启动应用程序
	private void launchMain(Context context, Bundle bundle, int JPushCode) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("jpushCode", JPushCode);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
