/*
 * Runs the activity's loadCityList off the UI thread. Then, on the UI thread, each non-empty
 * destination map is stored in ListCache, domestic through setCityMap and foreign through
 * setTypeMap, and the loading indicator is dismissed.
 */
package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

import com.melvavan.team.model.ListCache;

class SyncConditionTask extends AsyncTask<Void, Void, Void> {
   final CustomConditionSetActivity activity;

   SyncConditionTask(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.activity.loadCityList();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (!this.activity.domesticDestMap.isEmpty()) {
         ListCache.getInstance().setCityMap(this.activity.domesticDestMap);
      }

      if (!this.activity.foreignDestMap.isEmpty()) {
         ListCache.getInstance().setTypeMap(this.activity.foreignDestMap);
      }

      this.activity.dismissLoading(false);
   }
}
