/*
 * Handles ModifySexActivity's messages on the handler's thread. Code 4 shows the message's obj
 * text as a toast; code 5 shows a fixed toast and calls exitPage(true). Other codes are ignored.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SexHandler extends Handler {
    final ModifySexActivity activity;

    SexHandler(ModifySexActivity modifySexActivity) {
        this.activity = modifySexActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4:
                Toast.makeText(this.activity, message.obj.toString(), Toast.LENGTH_LONG).show();
                return;
            case 5:
                Toast.makeText(this.activity, "\u8bbe\u7f6e\u6027\u522b\u6210\u529f", Toast.LENGTH_LONG).show();
                this.activity.exitPage(true);
                return;
            default:
                return;
        }
    }
}
