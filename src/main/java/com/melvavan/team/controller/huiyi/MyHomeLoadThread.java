/*
 * Gathers MyHomeActivity's travels list off the main thread and posts it to the activity's handler
 * as message 1, where MyHomeHandler shows it.
 */
package com.melvavan.team.controller.huiyi;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

class MyHomeLoadThread extends Thread {
    final MyHomeActivity activity;

    MyHomeLoadThread(MyHomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // This flag stays true while the run is in progress; MyHomeHandler clears it when the
        // result arrives.
        this.activity.reachedEnd = true;
        ArrayList<HashMap<String, String>> all = new ArrayList();
        try {
            // Local unuploaded entries are added first, and only when activity.memberNo equals the
            // session user's member number; server entries follow only when a network is
            // connected.
            if (this.activity.memberNo.equals(AppSession.user.getMemberNo())) {
                all.addAll(this.activity.loadUnuploadedTravels(this.activity));
            }
            if (CommonUtils.isNetworkConnected(this.activity)) {
                all.addAll(this.activity.fetchTravelsFromServer());
            }
        } catch (Exception e) {
            // An Exception in either step is logged, and the entries gathered so far are still
            // sent below.
            e.printStackTrace();
        }
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, all));
    }
}
