/*
 * Forwards group search results and cancel results to the group list activity's handler, with the
 * intent extras as message data. SEARCH_RESULT_ACTION becomes message 101 and CANCEL_RESULT_ACTION
 * becomes 104. Other actions are ignored.
 */
package com.melvavan.team.yiqi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class GroupBroadcastReceiver extends BroadcastReceiver {
    final GroupListActivity activity;

    GroupBroadcastReceiver(GroupListActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        Message message;
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (action.equalsIgnoreCase(GroupListActivity.SEARCH_RESULT_ACTION)) {
            message = new Message();
            message.setData(extras);
            // These codes match GroupMessageHandler's cases: 101 reads a "lstGroup" list, and 104
            // reads a "roomName" string.
            message.what = 101;
            this.activity.handler.sendMessage(message);
        } else if (action.equalsIgnoreCase(GroupListActivity.CANCEL_RESULT_ACTION)) {
            message = new Message();
            message.setData(extras);
            message.what = 104;
            this.activity.handler.sendMessage(message);
        }

    }
}
