package com.melvavan.team.controller.youji;

import android.os.AsyncTask;

class RefreshYoujiTask extends AsyncTask<Void, Void, Void>
{
  final YoujiDetailActivity activity;

  RefreshYoujiTask(YoujiDetailActivity paramActivity)
  {
    this.activity = paramActivity;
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

  protected Void doInBackground(Void[] paramArrayOfVoid)
  {
    return refreshYouji(paramArrayOfVoid);
  }

  protected void onPostExecute(Void paramVoid)
  {
    onRefreshFinished(paramVoid);
  }

  protected void onRefreshFinished(Void paramVoid)
  {
    this.activity.dismissProgress(false);
  }
}
