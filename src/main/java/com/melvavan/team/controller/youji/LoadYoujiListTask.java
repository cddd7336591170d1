/*
 * Loads the hot list on a worker thread and then updates the YoujiMainActivity's list on the main
 * thread. The activity's loading flag is true from onPreExecute until showList finishes. The first
 * completed load creates the HotTripAdapter, attaches it and the scroll listener, and swaps the
 * progress bar for the footer. Every completed load toggles the empty view and notifies the
 * adapter.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.melvavan.team.adapter.HotTripAdapter;

class LoadYoujiListTask extends AsyncTask<Void, Void, Void>
{
  final YoujiMainActivity activity;

  LoadYoujiListTask(YoujiMainActivity activity)
  {
    this.activity = activity;
  }

  protected Void loadList(Void[] params)
  {
    this.activity.loadHotList();
    return null;
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
    // The flag is set on the main thread before the background load starts and is cleared at the
    // end of showList.
    this.activity.loading = true;
  }

  protected Void doInBackground(Void[] params)
  {
    return loadList(params);
  }

  protected void onPostExecute(Void result)
  {
    showList(result);
  }

  protected void showList(Void result)
  {
    super.onPostExecute(result);

    // firstPage is cleared inside this branch, so the adapter and listeners are set up only once;
    // later loads reuse the same adapter over dataList.
    if (this.activity.firstPage)
    {
      this.activity.adapter = new HotTripAdapter((Activity)this.activity.context, this.activity.dataList);
      this.activity.listView.setAdapter(this.activity.adapter);
      this.activity.firstPage = false;
      this.activity.refreshableView.startRefresh();
      this.activity.listView.setOnScrollListener(this.activity);
      this.activity.progressBarLayout.setVisibility(View.GONE);
      this.activity.footerView.setVisibility(View.VISIBLE);
    }
    // The empty view depends only on the total size of dataList after the load, not on how many
    // items this load added.
    if (this.activity.dataList.size() == 0)
      this.activity.emptyView.setVisibility(View.VISIBLE);
    else
      this.activity.emptyView.setVisibility(View.GONE);

    this.activity.adapter.notifyDataSetChanged();
    this.activity.loading = false;
  }
}
