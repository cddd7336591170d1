/*
 * Calls fetchTravelsList on DestinationSelectYoujiCityActivity from a worker thread, and once that
 * returns, calls dismissProgress(false) on the UI thread. The execute arguments are not read.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class LoadCityTask extends AsyncTask {

    final DestinationSelectYoujiCityActivity activity;

    LoadCityTask(DestinationSelectYoujiCityActivity destinationSelectYoujiCityActivity) {
        super();
        activity = destinationSelectYoujiCityActivity;
    }

    

    protected Void loadCitiesInBackground(Void params[]) {
    	activity.fetchTravelsList();
        return null;
    }

    protected void onCitiesLoaded(Void result) {
        super.onPostExecute(result);
        activity.dismissProgress(false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadCitiesInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCitiesLoaded((Void) result);
    }
}
