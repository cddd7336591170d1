/*
 * Dispatches DataService's message codes on the handler's thread and starts background work
 * instead of doing it inline. Code 2 starts a SyncTask and an UploadThread when the network is up,
 * and 3 clears the worker so that thread's loop ends. Code 4 starts cleanup and payment-status
 * sync, 10 starts a SyncTask, and 11 writes shifted coordinates into t_fragmentinfo.
 */
package com.melvavan.team.pic;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melvavan.team.util.StorageUtil;

class ServiceHandler extends Handler {
    final DataService service;

    ServiceHandler(DataService servicearg) {
        super();
        service = servicearg;
    }

    private void launchUploadTask() {
        SyncTask c = new SyncTask(service);
        // On API 11 and later, plain execute runs tasks one at a time, so the thread pool lets
        // uploads overlap other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11)
            c.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            c.execute();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            switch (msg.what) {
            case 2:
                if (StorageUtil.isNetworkAvailable(service
                        .getApplicationContext())) {
                    launchUploadTask();

                    // Only one UploadThread runs at a time; a new one can start only after code 3
                    // sets worker to null.
                    if (service.worker == null) {
                        service.worker = new UploadThread(service);
                        service.worker.start();
                    }

                    Log.d("debug", "执行uploadThread");
                }
                break;
            case 3:
                service.worker = null;
                break;
            case 4:
            {
                CleanupTask c = new CleanupTask(service);
                c.execute();

                // 支付状态同步
                PayStatusSyncTask task = new PayStatusSyncTask(
                        service.getApplicationContext());
                task.execute();
            }
                break;
            case 10:
                launchUploadTask();
                break;
            case 11:
                Bundle data = msg.getData();
                // tempID must be in the bundle as a numeric string, or parseInt throws and the
                // outer catch drops the message.
                int tempIDS = Integer.parseInt(data.getString("tempID"));

                double lat = data.getDouble("lat");
                double lng = data.getDouble("lng");

                Log.d("debug", "Google获取坐标偏移后：" + lat + "," + lng);

                String sql11 = "update t_fragmentinfo set longitude="
                        + lng
                        + "," + "latitude="
                        + lat
                        + " where id=" + tempIDS;

                service.database.execSql(sql11, null);
                break;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
}
