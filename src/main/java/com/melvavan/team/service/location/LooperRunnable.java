/*
 * Thread body that gives its thread a Looper, runs locateByCell there, then blocks in
 * Looper.loop() serving that thread's messages.
 */
package com.melvavan.team.service.location;

import android.os.Looper;

class LooperRunnable implements Runnable {

    final LocationService service;

    LooperRunnable(LocationService locationService) {
        service = locationService;
    }

    public void run() {
        Looper.prepare();
        service.locateByCell();
        Looper.loop();
    }

}
