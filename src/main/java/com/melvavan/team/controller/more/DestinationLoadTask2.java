/*
 * Runs DestinationChnFragment.queryDestinations on a worker thread, then on the UI thread calls
 * attachCityData before buildLetterIndex, because the index stores header positions in the
 * finished list. The overridden AsyncTask hooks only forward to the named methods.
 */
package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class DestinationLoadTask2 extends AsyncTask<Void, Void, Void> {

    final DestinationChnFragment fragment;

    DestinationLoadTask2(DestinationChnFragment destChinaFragment) {
        super();
        fragment = destChinaFragment;
    }

    protected void onDataLoaded(Void result) {
        super.onPostExecute(result);
        fragment.attachCityData();
        fragment.buildLetterIndex();
    }

    protected Void runInBackground(Void params[]) {
    	fragment.queryDestinations();
        return null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void params[]) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDataLoaded(result);
    }
}
