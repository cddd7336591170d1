/*
 * Runs activity.fetchGroupMembers for a room id and search text off the UI thread. Back on the UI
 * thread, it dismisses the progress dialog and calls openGuestCheck, but only when the result has
 * entries. fetchGroupMembers must return a list, never null, because onPostExecute reads its size.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

import java.util.ArrayList;

class LoadGroupsTask extends AsyncTask<Void, Void, ArrayList> {
    private String roomId;
    private String searchText;
    final GroupListActivity activity;

    public LoadGroupsTask(GroupListActivity activity, String roomId, String searchText) {
        this.activity = activity;
        this.roomId = roomId;
        this.searchText = searchText;
    }

    protected ArrayList doInBackground(Void... params) {
        return this.activity.fetchGroupMembers(this.roomId, this.searchText);
    }

    protected void onPostExecute(ArrayList result) {
        super.onPostExecute(result);
        this.activity.dismissProgressDialog(false);
        if (result.size() > 0) {
            this.activity.openGuestCheck(result, this.roomId, this.searchText);
        }

        // The task has already finished by this point, so cancel stops no work; it only marks the
        // task cancelled.
        this.cancel(true);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onCancelled() {
        super.onCancelled();
    }
}
