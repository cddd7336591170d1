/*
 * Runs loadExceptionOrders on a worker thread. Back on the UI thread it dismisses the progress
 * dialog, switches between the empty view and the list, resets the fragment's load flags and
 * closes the refresh spinner.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.AsyncTask;
import android.view.View;

public class LoadOrdersTask2 extends AsyncTask<Void, Void, Void>{
	
	final ExceptionOrderFragment fragment;
	
	public LoadOrdersTask2(ExceptionOrderFragment fragment){
		super();
		this.fragment = fragment;
	}
	@Override
	protected void onPreExecute() 
	{		
		super.onPreExecute();		
	}
	@Override
	protected Void doInBackground(Void... arg0) 
	{
		fragment.loading = true;
		fragment.loadExceptionOrders();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{		
		super.onPostExecute(result);		
		fragment.hideProgress();
		// An empty orderGroups shows the empty view in place of the list.
		if(fragment.orderGroups.size() == 0){
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.listContent.setVisibility(View.GONE);
		}else{
			fragment.emptyView.setVisibility(View.GONE);
			fragment.listContent.setVisibility(View.VISIBLE);
		}
		fragment.loading = false;
		fragment.firstLoad = false;
		fragment.refreshPending = false;
		fragment.scheduleRefreshDone();
	}
}
