/*
 * Runs one upload pass for DataService in the background. The syncing flag is tested and set under
 * the service's lock, so a task that finds it set skips the pass instead of running twice. The
 * flag is cleared in finally.
 */
package com.melvavan.team.pic;

import android.os.AsyncTask;

class SyncTask extends AsyncTask {
    final DataService service;

    SyncTask(DataService servicearg) {
        super();
        service = servicearg;
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean acquired;
        synchronized (service) {
            acquired = !service.syncing;
            if (acquired)
                service.syncing = true;
        }
        if (acquired) {

            try {
                // With no pending travels the pass runs with ready set to true, and ready is reset
                // to false afterwards.
                if (UploadManager.getTravels().size() == 0) {

                    service.ready = true;
                }

                service.uploadTravels(service.database, service.ready);

                if (service.ready)
                    service.ready = false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (service) {
                    service.syncing = false;
                }
            }
        }

        return null;
    }
}
