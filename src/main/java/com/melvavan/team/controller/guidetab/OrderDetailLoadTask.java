/*
 * Runs the activity's modifyOrder off the UI thread, then dismisses its progress indicator with
 * false once that returns; onPreExecute adds nothing beyond the superclass.
 */
package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

class OrderDetailLoadTask extends AsyncTask<Void, Void, Void> {
   final CustomOrderListDetailActivity activity;

   OrderDetailLoadTask(CustomOrderListDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.activity.modifyOrder();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      this.activity.dismissProgress(false);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
