/*
 * Handles a location resolved by LocationResolver. It reads address, city and locType from the
 * fix's extras, stores the fix as service.lastLocation, and broadcasts it with the last cached
 * timezone. A null result is still broadcast, with zero coordinates and -1 accuracy and type, so
 * listeners get a reply either way.
 */
package com.melvavan.team.service.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.melvavan.team.util.GeoTimeZone;

class GpsLocationFinder extends LocationResolver {

    final LocationService service;

    GpsLocationFinder(LocationService locationService, Context context) {
        super(context);
        service = locationService;
    }

    @Override
    public void onLocationReady() {
        Location location = getLocation();

        String timezone = GeoTimeZone.lastZone;

        if (location == null) {
            service.broadcastLocation(0, 0, 1, "", timezone, -1, -1, "");
            return;
        }

        Log.d("debug", "定位数据：" + location.getLatitude() + "," + location.getLongitude() + " 精度：" + location.getAccuracy());

        String address = "";
        String city = "";
        int locType = -1;
        // Missing extras or keys keep the defaults: empty strings and locType -1.
        if (location.getExtras() != null) {
            if (location.getExtras().getString("address") != null) {
                address = location.getExtras().getString("address");
            }
            if (location.getExtras().getString("city") != null) {
                city = location.getExtras().getString("city");
            }
            if (location.getExtras().containsKey("locType")) {
                locType = location.getExtras().getInt("locType");
            }
        }

        service.lastLocation = location;

        // For a one-shot request the gpsTimer is stopped once a result arrives; in continuous mode
        // it keeps running.
        if (!service.isLocating) {
            if (service.gpsTimer != null) {
                service.gpsTimer.cancel();
                service.gpsTimer.purge();
            }
        }
        service.broadcastLocation(location.getLatitude(), location.getLongitude(), 1, address, timezone, location.getAccuracy(), locType, city);
    }

}
