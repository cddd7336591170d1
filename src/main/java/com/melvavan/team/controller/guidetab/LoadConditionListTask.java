/*
 * Calls fetchTourguideLanguages on a worker thread, then on the UI thread replaces serverLangList
 * with the result, caches a non-empty list as ListCache history, refreshes the server-language
 * items and text, and dismisses the loading indicator.
 */
package com.melvavan.team.controller.guidetab;

import android.os.AsyncTask;

import com.melvavan.team.model.ListCache;

import java.util.ArrayList;

class LoadConditionListTask extends AsyncTask<Void, Void, Void> {
   ArrayList result;
   final CustomConditionSetActivity activity;

   LoadConditionListTask(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      result = this.activity.fetchTourguideLanguages();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      activity.serverLangList.clear();
      // The result must be non-null, since addAll rejects null.
      activity.serverLangList.addAll(this.result);
      // An empty result leaves the earlier cached list untouched.
      if (activity.serverLangList.size() > 0) {
         ListCache.getInstance().setHistory(activity.serverLangList);
      }

      this.activity.showServerLangItems();
      this.activity.refreshServerLangText();
      this.activity.dismissLoading(false);
   }
}
