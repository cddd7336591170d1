/*
 * Calls fetchAreaLanguages on a worker thread, then on the UI thread replaces localLangList with
 * the result, caches a non-empty list through ListCache.setCart, refreshes the local-language
 * items and text, and dismisses the loading indicator.
 */
package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

import com.melvavan.team.model.ListCache;

import java.util.ArrayList;

class LoadRecordListTask extends AsyncTask<Void, Void, Void> {
   ArrayList result;
   final CustomConditionSetActivity activity;

   LoadRecordListTask(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.result = this.activity.fetchAreaLanguages();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      this.activity.localLangList.clear();
      // The result must be non-null, since addAll rejects null.
      this.activity.localLangList.addAll(this.result);
      // An empty result leaves the earlier cached list untouched.
      if (this.activity.localLangList.size() > 0) {
         ListCache.getInstance().setCart(this.activity.localLangList);
      }

      this.activity.showLocalLangItems();
      this.activity.refreshLocalLangText();
      this.activity.dismissLoading(false);
   }
}
