/*
 * Binder handed to bound clients; its package-private service field exposes the LocationService
 * instance.
 */
package com.melvavan.team.service.location;

import android.os.Binder;

/**
 * 持有定位服务的 Binder
 *
 */
public class LocationBinder extends Binder {

    final LocationService service;

    public LocationBinder(LocationService locationService) {
        service = locationService;
    }

}
