/*
 * Background thread that marks the activity as loading, fetches one page of grouped search results
 * and posts it as message 3, whose handler merges the page and clears loading.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Message;

import com.melvavan.team.yiqi.model.FriendInfo;

import java.util.ArrayList;

class LoadFriendsThread extends Thread {
    final FriendAddSearchActivity activity;

    LoadFriendsThread(FriendAddSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loading = true;
        ArrayList<ArrayList<FriendInfo>> searchResults = activity.fetchSearchResults();
        Message msg = activity.handler.obtainMessage(3, searchResults);
        activity.handler.sendMessage(msg);
    }
}
