/*
 * Calls the YoujiDetailActivity's sendUpvote on a worker thread, then calls dismissProgress(false)
 * on the main thread once that returns.
 */
package com.melvavan.team.controller.youji;

import android.os.AsyncTask;

class RefreshYoujiTask extends AsyncTask<Void, Void, Void>
{
  final YoujiDetailActivity activity;

  RefreshYoujiTask(YoujiDetailActivity activity)
  {
    this.activity = activity;
  }

  protected Void refreshYouji(Void[] params)
  {
    this.activity.sendUpvote();
    return null;
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected Void doInBackground(Void[] params)
  {
    return refreshYouji(params);
  }

  protected void onPostExecute(Void result)
  {
    onRefreshFinished(result);
  }

  protected void onRefreshFinished(Void result)
  {
    // The activity's progress is dismissed from the main thread after sendUpvote has returned.
    this.activity.dismissProgress(false);
  }
}
