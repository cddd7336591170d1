/*
 * Holds its MyGroupsActivity and receives that activity's messages. handleMessage reads each
 * message's what code.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Handler;
import android.os.Message;

class MyGroupsHandler extends Handler {
    final MyGroupsActivity activity;

    MyGroupsHandler(MyGroupsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        int what = message.what;
    }
}
