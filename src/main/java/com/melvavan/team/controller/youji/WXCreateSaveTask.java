/*
 * Calls the activity's requestGuideDetail on an AsyncTask worker thread, then dismisses the
 * progress display on the UI thread once it returns. doInBackground and onPostExecute only forward
 * to runInBackground and onResult.
 */
package com.melvavan.team.controller.youji;

import android.os.AsyncTask;

// Background task that runs the request and then hides the progress.
class WXCreateSaveTask extends AsyncTask<Void, Void, Void> {

    final WXCreateActivity activity;

    WXCreateSaveTask(WXCreateActivity activity) { this.activity = activity; }

    @Override
    protected Void doInBackground(Void... voids) {
        return runInBackground(voids);
    }

    /**
     * Always yields null; the result carries no data.
     */
    protected Void runInBackground(Void[] voids) {
        activity.requestGuideDetail();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onResult(result);
    }

    protected void onResult(Void result) {
        super.onPostExecute(result);
        activity.dismissProgress(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
