package com.melvavan.team.controller.huiyi;

import com.melvavan.team.service.TravelStatusUpdater;

class DeleteThread extends Thread {
    final DeleteConfirmListener listener;

    DeleteThread(DeleteConfirmListener listener2) {
        listener = listener2;
    }

    @Override
    public void run() {
        // This runs off the UI thread. On success it stores the new status, then posts message 1;
        // on failure it posts 2.
        // pendingAction is sent as a decimal string.
        if (TravelStatusUpdater.modifyTravelStatus(listener.activity.uniqueId, new StringBuilder(String.valueOf(listener.activity.pendingAction)).toString())) {
            listener.activity.updateTravelStatus(listener.activity.uniqueId, listener.activity.pendingAction);
            listener.activity.handler.sendEmptyMessage(1);
        } else {
            listener.activity.handler.sendEmptyMessage(2);
        }
    }
}
