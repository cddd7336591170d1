/*
 * Toggles whether the image shown in ImageDetailsActivity is collected. It reads the item at the
 * activity's current position when run, and hands it to a CollectService, wired to the activity's
 * handler, to add or remove the collect.
 */
package com.melvavan.team.controller.youji;

import com.melvavan.team.service.CollectService;

import java.util.HashMap;

// Runnable that toggles the collect state of the currently viewed image.
class CollectToggleRunnable implements Runnable {

    final ImageDetailsActivity activity;

    CollectToggleRunnable(ImageDetailsActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        HashMap item = (HashMap) activity.dataList.get(activity.position);
        CollectService collect = new CollectService(activity.position);
        String collectState = (String) item.get("CollectState");
        collect.setHandler(activity.handler);

        // Only "0" counts as not collected; any other state value removes the collect.
        if (collectState.equals("0")) {
            collect.addCollect((String) item.get("FragmentID"), (String) item.get("TravelsID"));
        } else {
            collect.removeCollect((String) item.get("FragmentID"), (String) item.get("TravelsID"));
        }
    }
}
