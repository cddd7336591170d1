/*
 * Message handler that runs location steps for LocationService. Code 3 starts a cell-based locate,
 * and code 2 starts a cell/Wi-Fi lookup through service.locator when a network is available.
 */
package com.melvavan.team.service.location;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melvavan.team.util.GeoTimeZone;

class LocationHandler extends Handler {

    final LocationService service;

    LocationHandler(LocationService locationService) {
        service = locationService;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3: {
                service.locateByCell();
                break;
            }
            case 2: {
                if (LocationService.isNetworkAvailable(service.getApplicationContext())) {
                    Log.d("debug", "google定位");
                    service.locator.resolveFromCellWifi();
                } else {
                    String timezone = GeoTimeZone.lastZone;
                    service.broadcastLocation(0, 0, 1, "", timezone, -1, -1, "");
                }
                break;
            }
        }
    }
}
