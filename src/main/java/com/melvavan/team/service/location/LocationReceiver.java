/*
 * Broadcast receiver that calls service.locateByCell when the service's own location action
 * arrives. Battery-change and SMS-received broadcasts return early, and any other action does
 * nothing.
 */
package com.melvavan.team.service.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 广播事件接收器
 *
 */
public class LocationReceiver extends BroadcastReceiver {

    final LocationService service;

    public LocationReceiver(LocationService locationService) {
        service = locationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            //  获取电池信息无效、监听短信无效
            if (Intent.ACTION_BATTERY_CHANGED.equals(action) ||
                    action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                return;
            }
            if ("com.melvavan.service.location.LocationService".equals(action)) {
                service.locateByCell();
            }
        } catch (Exception e) {
            Log.d("debug", "LocationService接到广播数据出错");
            Log.d("debug", e.getMessage());
        }
    }
}
