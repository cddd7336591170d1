/*
 * Handles results on WXCreateActivity's handler: code 1 asks to confirm exit, 2 toasts msg.obj's
 * text, and 3 adds the prepared picture path. Other codes are ignored.
 */
package com.melvavan.team.controller.youji;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class WXCreateHandler extends Handler {

    final WXCreateActivity activity;

    WXCreateHandler(WXCreateActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.confirmExit(true);
                break;
            case 2:
                // Codes 2 and 3 need a non-null msg.obj, as toString is called on it.
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 3: // After the photo has been prepared
                activity.addPic(msg.obj.toString());
                break;
        }
    }
}
