/*
 * Runs DestinationSelectFragment.loadDestList off the main thread, then calls bindCities and
 * buildLetterIndex on the main thread in that order. The order matters because the letter index
 * reads the header positions that bindCities inserts.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class DestinationLoadTask
        extends AsyncTask {
    final DestinationSelectFragment fragment;

    DestinationLoadTask(DestinationSelectFragment destinationselectfragment) {
        super();
        fragment = destinationselectfragment;
    }

    protected Void loadInBackground(Void avoid[]) {
        fragment.loadDestList();
        return null;
    }

    protected void onLoaded(Void void1) {
        super.onPostExecute(void1);
        fragment.bindCities();
        fragment.buildLetterIndex();

    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        // Passes the raw AsyncTask arguments on to the typed helper; the result is always null.
        return loadInBackground((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Void) result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
