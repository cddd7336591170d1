package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

class OrderGuideLoadTask extends AsyncTask<Void, Void, Void> {
   final CustomOrderGuideActivity activity;

   OrderGuideLoadTask(CustomOrderGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      // loading is set on the worker thread and cleared in onPostExecute on the UI thread, so it
      // stays true for the whole fetchGuides call.
      this.activity.loading = true;
      this.activity.fetchGuides();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.loading = false;
      this.activity.dismissProgress(false);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
