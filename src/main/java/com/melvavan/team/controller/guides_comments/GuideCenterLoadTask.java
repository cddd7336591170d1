/*
 * Fetches guide info on a background thread, then refreshes the activity's views and dismisses its
 * progress dialog on the UI thread, in that order.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class GuideCenterLoadTask extends AsyncTask<Void, Void, Void> {
	final GuideCenterActivity activity;
	GuideCenterLoadTask(GuideCenterActivity activity){
		this.activity=activity;
	}
     @Override

     protected void onPreExecute() {

             super.onPreExecute();

     }


	@Override
	protected Void doInBackground(Void... params) {
		activity.fetchGuideInfo();
		return null;
	}
	
    @Override

    protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            activity.refreshGuideInfo();
    		activity.dismissProgress(false);
    }

}
