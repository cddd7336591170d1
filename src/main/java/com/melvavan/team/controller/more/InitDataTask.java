/*
 * Runs DestinationMulByExtDataActivity.queryDestinations on a worker thread, then on the UI thread
 * calls fillFromData and buildLetterIndex in that order. doInBackground ignores its arguments and
 * passes null, so loadDataInBackground must not read its parameter.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class InitDataTask extends AsyncTask {

    final DestinationMulByExtDataActivity activity;

    InitDataTask(DestinationMulByExtDataActivity destinationMulByExtDataActivity) {
        super();
        activity = destinationMulByExtDataActivity;
    }

    protected Void loadDataInBackground(Void params[]) {
    	activity.queryDestinations();
        return null;
    }

    protected void onLoadFinished(Void result) {
        super.onPostExecute(result);
        activity.fillFromData();
        activity.buildLetterIndex();
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadDataInBackground(null);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoadFinished((Void) result);
    }

}
