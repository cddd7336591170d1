package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

class OrderGuideLoadTask extends AsyncTask<Void, Void, Void> {
   final CustomOrderGuideActivity activity;

   OrderGuideLoadTask(CustomOrderGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      // dateDisabled is set on the worker thread and cleared in onPostExecute on the UI thread, so
      // the dates cannot be changed during the whole postOrder call.
      this.activity.dateDisabled = true;
      this.activity.postOrder();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.dateDisabled = false;
      this.activity.dismissProgress(false);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
