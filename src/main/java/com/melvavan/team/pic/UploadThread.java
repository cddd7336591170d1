/*
 * Loops on UploadManager.uploadAll while it is still the service's worker; setting service.worker
 * to anything else ends the loop after the current pass.
 */
package com.melvavan.team.pic;

import android.util.Log;

class UploadThread extends Thread {
    final DataService service;

    UploadThread(DataService servicearg) {
        super();
        service = servicearg;
    }

    @Override
    public void run() {
        super.run();

        Thread currentThread = Thread.currentThread();
        while (service.worker == currentThread) {
            try {
                UploadManager.uploadAll(service.database, service
                        .getApplicationContext());

                // Waits 6 seconds when no fragments or travels are queued and 2 seconds while any
                // remain.
                if (UploadManager.getFragments().size() == 0
                        && UploadManager.getTravels().size() == 0)
                    Thread.sleep(6000);
                else
                    Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d("debug", "关闭上传线程");
    }
}
