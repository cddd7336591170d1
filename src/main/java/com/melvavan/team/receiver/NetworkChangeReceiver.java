/*
 * On each connectivity broadcast, checks whether Wi-Fi or mobile data is connected. If so, it
 * starts a login check when the session is logged in but the user's loggedIn flag is false, then
 * broadcasts XmppAppService.reconnect. When neither is connected it only logs.
 */
package com.melvavan.team.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.melvavan.team.util.AppSession;

public class NetworkChangeReceiver extends BroadcastReceiver{
	private static final String TAG = NetworkChangeReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logged at error level on every change, whether connected or not.
		Log.e(TAG, "网络状态改变");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	        boolean netWorkState = false;
	        // 设备可能没有某种网络，此时 NetworkInfo 为 null
	        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
	                ConnectivityManager.TYPE_WIFI);
	        if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
	            netWorkState = true;
	        }

	        // Either type being connected is enough. Other network types are not checked, so a
	        // connection through them triggers nothing here.
	        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
	                ConnectivityManager.TYPE_MOBILE);
	        if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
	            netWorkState = true;
	        }
	        // 判断网络
	        if (netWorkState) {
	        	if(AppSession.isLogin() && !AppSession.user.loggedIn){
	        		AppSession.user.startLoginCheck(context);
				}
	            context.sendBroadcast(new Intent("XmppAppService.reconnect"));
	        }
	}
	
}
