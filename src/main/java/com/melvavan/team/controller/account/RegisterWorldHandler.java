/*
 * Dispatches message codes to RegisterWorldActivity on the handler's thread. Codes 2 and 3 are the
 * ones RegisterWorldProgressCallback posts to the activity's timerHandler after a request.
 */
package com.melvavan.team.controller.account;

import android.os.Handler;
import android.os.Message;

class RegisterWorldHandler extends Handler {
    final RegisterWorldActivity activity;

    RegisterWorldHandler(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation does nothing, so this call does not affect the dispatch.
        super.handleMessage(msg);
        // Code 2 starts the countdown, 1 calls setCountdownText(false) and 3 calls
        // finishWithResult(true); any other what is ignored.
        switch (msg.what) {
            case 2:
                activity.startCountdown();
                break;
            case 1:
                activity.setCountdownText(false);
                break;
            case 3:
                activity.finishWithResult(true);
                break;
        }
    }
}
