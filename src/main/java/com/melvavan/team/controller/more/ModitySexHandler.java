package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Code 4 toasts message.obj, code 5 toasts success and leaves via finishActivity(true).
 */
class ModitySexHandler extends Handler {
    final ModitySexActivity activity;

    ModitySexHandler(ModitySexActivity moditySexActivity) {
        this.activity = moditySexActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4:
                Toast.makeText(this.activity, message.obj.toString(), 1).show();
                return;
            case 5:
                Toast.makeText(this.activity, "\u8bbe\u7f6e\u6027\u522b\u6210\u529f", 1).show();
                this.activity.finishActivity(true);
                return;
            default:
                return;
        }
    }
}
