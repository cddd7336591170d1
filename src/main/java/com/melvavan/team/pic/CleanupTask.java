/*
 * Runs requestMissingLocations on a background thread, and only when the service's scanIdle flag
 * is set at that moment.
 */
package com.melvavan.team.pic;

import android.os.AsyncTask;

class CleanupTask extends AsyncTask {
    final DataService service;

    CleanupTask(DataService servicearg) {
        super();
        service = servicearg;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (service.scanIdle)
            service.requestMissingLocations();

        return null;
    }
}
