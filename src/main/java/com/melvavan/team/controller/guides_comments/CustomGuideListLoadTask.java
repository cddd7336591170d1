/*
 * Loads the custom guide list off the UI thread with the activity's fetchGuides, then merges the
 * result into the activity's shared guideList on the UI thread. It updates the adapter and
 * switches the empty view to match.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

import java.util.ArrayList;

class CustomGuideListLoadTask extends AsyncTask<Void, Void, Void> {
	final CustomShowGuideListActivity activity;
	ArrayList guides;
	CustomGuideListLoadTask(CustomShowGuideListActivity activity){
		this.activity=activity;
	}
	@Override
	protected Void doInBackground(Void... params) {
		guides=activity.fetchGuides();
		return null;
	}
	@Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
    	// A first load or pull refresh replaces the list instead of appending to it, so the flags
    	// are cleared and the old items removed before the new ones are added.
    	if(activity.pullRefreshing||activity.initialLoad){
    		activity.initialLoad=false;
    		activity.pullRefreshing = false;
        	activity.dismissProgress(false);
    		activity.guideList.clear();
    	}
    	activity.loadingInProgress = false;
    	// A null or empty fetch adds nothing, and the empty view then depends only on what the
    	// list already holds.
    	if(guides!=null&&guides.size()>0){
    		activity.guideList.addAll(guides);
    	}
    	activity.adapter.notifyDataSetChanged();
    	if(activity.guideList.size()==0){
    		activity.showEmptyView(true);
    	}else{
    		activity.showEmptyView(false);
    	}
    	activity.postRetryLoad();
    }
}
