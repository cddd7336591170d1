package com.melvavan.team.pic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvavan.team.util.StorageUtil;

/**
 * Starts or stops DataService's uploads as the network comes and goes (Wi-Fi only in upload mode
 * 0) or a travel note is saved; after an upload pass it runs the cleanup and the pay sync.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final DataService service;

	NetworkChangeReceiver(DataService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("DataService_uploadScanBroadcast".equals(action) || "DataService_uploadFinishBroadcast".equals(action)) {
			service.handler.sendEmptyMessage(4);
			return;
		}
		boolean online;
		if (DataService.wifiUploadMode == 0)
			online = isWifiConnected(context);
		else
			online = StorageUtil.isNetworkAvailable(context);
		service.handler.sendEmptyMessage(online ? 2 : 3);
	}

	static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
