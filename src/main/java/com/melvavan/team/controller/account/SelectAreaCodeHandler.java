/*
 * A Handler owned by SelectAreaCodeActivity that calls the base handleMessage and then switches on
 * the message code, with a case for code 0.
 */
package com.melvavan.team.controller.account;

import android.os.Handler;
import android.os.Message;

class SelectAreaCodeHandler extends Handler {
    final SelectAreaCodeActivity activity;

    SelectAreaCodeHandler(SelectAreaCodeActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                break;
        }
    }
}
