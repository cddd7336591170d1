/*
 * Loads area-code data for SelectAreaCodeActivity off the main thread. doInBackground delegates to
 * loadAreaCodes, which calls queryAreaRows, and onPostExecute delegates to onLoadFinished, which
 * builds the area and letter items on the UI thread.
 */
package com.melvavan.team.controller.account;

import android.os.AsyncTask;

class SelectAreaCodeLoadTask extends AsyncTask<Void, Void, Void> {
    final SelectAreaCodeActivity activity;

    SelectAreaCodeLoadTask(SelectAreaCodeActivity activity) {
        this.activity = activity;
    }

    protected Void loadAreaCodes(Void... params) {
        activity.queryAreaRows();
        return null;
    }

    protected void onLoadFinished(Void result) {
        // This is called from onPostExecute, so it runs on the UI thread after the query finishes.
        super.onPostExecute(result);
        activity.buildAreaItems();
        activity.buildLetterItems();
    }

    @Override
	protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
	protected Void doInBackground(Void... params) {
        return loadAreaCodes(params);
    }

    @Override
	protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }
}
