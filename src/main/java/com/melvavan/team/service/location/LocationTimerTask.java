/*
 * Timer task that, on each run, posts message code 2 to service.locationHelper, so the work moves
 * from the timer thread to that handler's thread.
 */
package com.melvavan.team.service.location;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {
    final LocationService service;

    LocationTimerTask(LocationService locationService) {
        service = locationService;
    }

    public void run() {
        service.locationHelper.sendEmptyMessage(2);
    }
}
