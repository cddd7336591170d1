/*
 * Each timer tick posts an empty message with code 10 to DataService's handler, so the work runs
 * on the handler's thread.
 */
package com.melvavan.team.pic;

import java.util.TimerTask;

class PeriodicTickTask extends TimerTask {
    final DataService service;

    PeriodicTickTask(DataService servicearg) {
        super();
        service = servicearg;
    }

    @Override
    public void run() {
        service.handler.sendEmptyMessage(10);
    }
}
