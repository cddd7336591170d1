/*
 * Shows message text from GuideApplicationWorldActivity's callbacks as a long toast. Codes 1 and 2
 * both display message.obj.toString() using the application context; other codes are ignored.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class WorldToastHandler extends Handler {
    final GuideApplicationWorldActivity activity;

    WorldToastHandler(GuideApplicationWorldActivity guideApplicationWorldActivity) {
        this.activity = guideApplicationWorldActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
            case 2:
                if (this.activity != null) {
                    // obj must be non-null for codes 1 and 2, or toString() throws.
                    Toast.makeText(this.activity.getApplication(), message.obj.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
