/*
 * Toggles the collect state of one item in YoujiDetailActivity's displayItems, chosen by the
 * position fixed at construction. It reads the item's attributes when run. A CollectService built
 * with that position and wired to the activity's handler then adds or removes the collect.
 */
package com.melvavan.team.controller.youji;

import com.melvavan.team.model.RemainingDaysItem;
import com.melvavan.team.service.CollectService;

class YoujiDetailCollectRunnable implements Runnable {

    private final int position;
    final YoujiDetailActivity activity;

    YoujiDetailCollectRunnable(YoujiDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        String state = (String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("CollectState");
        CollectService mCollectService = new CollectService(position);
        mCollectService.setHandler(activity.handler);

        // Only "0" adds; any other CollectState removes, and a missing state throws here.
        if (state.equals("0")) {
            mCollectService.addCollect((String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("FragmentID"),
                                       (String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("TravelsID"));
        } else {
            mCollectService.removeCollect((String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("FragmentID"),
                                          (String) ((RemainingDaysItem) activity.displayItems.get(position)).attributes.get("TravelsID"));
        }
    }
}
