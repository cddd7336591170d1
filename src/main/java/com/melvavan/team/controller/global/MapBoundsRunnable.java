/*
 * Moves the activity's Baidu map so the whole activity.bounds area is in view. As a Runnable it
 * can be posted to run later.
 */
package com.melvavan.team.controller.global;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

class MapBoundsRunnable implements Runnable {
    final BaiduMapPlayActivity activity;

    MapBoundsRunnable(final BaiduMapPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.map.setMapStatus(MapStatusUpdateFactory
                .newLatLngBounds(activity.bounds));
    }
}
