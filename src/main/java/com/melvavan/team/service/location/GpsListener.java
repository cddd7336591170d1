/*
 * Receives GPS fixes and provider status changes for LocationService. Each non-null fix is passed
 * straight to service.broadcastLocation, and the service's fallback timer is cancelled. In
 * continuous mode (service.isLocating) the listener stays registered; otherwise it unregisters
 * after the first fix and clears gpsRequesting. Status changes switch the service between cell and
 * GPS locating.
 */
package com.melvavan.team.service.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class GpsListener implements LocationListener {

    final LocationService service;

    GpsListener(LocationService locationService) {
        service = locationService;
    }

    public void onLocationChanged(Location location) {
        try {
            if (location != null) {
                // Address, timezone and city are left empty here; only coordinates and accuracy
                // come from the fix.
                service.broadcastLocation(location.getLatitude(), location.getLongitude(), 0, "", "", location.getAccuracy(), 10, "");

                // A fix has arrived, so the pending fallback timer is stopped, and purge drops its
                // cancelled tasks.
                if (service.fallbackTimer != null) {
                    try {
                        service.fallbackTimer.cancel();
                        service.fallbackTimer.purge();
                    } catch (Exception e) {
                    }
                }
                if (service.isLocating) {
                    // lastFixTime moves only after maxRetries seconds have passed; for example,
                    // maxRetries 30 needs 30000 ms since the last recorded fix.
                    if (service.maxRetries * 1000 <= System.currentTimeMillis() - service.lastFixTime) {
                        service.lastFixTime = System.currentTimeMillis();
                    }
                } else {
                    service.locationManager.removeUpdates(service.gpsListener);
                    service.gpsRequesting = false;
                }
            }
        } catch (Exception e) {
            Log.d("debug", "GPS定位触发出错：" + e.getMessage());
        }
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                service.locateByCell();
                break;
            case LocationProvider.AVAILABLE:
                service.locateByGps();
                break;
        }
    }
}
