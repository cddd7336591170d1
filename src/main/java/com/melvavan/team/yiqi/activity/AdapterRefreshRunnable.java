/*
 * Tells the share activity's list adapter that its data changed. Run it on the UI thread, because
 * adapter notifications must happen there.
 */
package com.melvavan.team.yiqi.activity;

class AdapterRefreshRunnable implements Runnable {
    final ShareToFriendsAndRoomActivity activity;

    AdapterRefreshRunnable(ShareToFriendsAndRoomActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
