package com.melvavan.team.controller.more;

import android.os.AsyncTask;

class LoadGuideInfoTask extends AsyncTask<Void, Void, Void> {
	final TourguideInfoActivity activity;
	LoadGuideInfoTask(TourguideInfoActivity activity){
		this.activity = activity;
	}
    
    @Override
	protected Void doInBackground(Void... params) {
		activity.fetchGuideInfo();
		return null;
    }
    
    @Override
	protected void onPostExecute(Void result) {
    	activity.hideProgress(false);
    	activity.fillViews();
    }
}
