/*
 * Receives messages for the picture browser activity and passes each to the base Handler; no
 * message code triggers anything further.
 */
package com.melvavan.team.controller.youji;

import android.os.Handler;
import android.os.Message;

class PicBrowseHandler extends Handler {

    final PicBrowseWithDeleteActivity activity;

    PicBrowseHandler(PicBrowseWithDeleteActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        }
    }
}
