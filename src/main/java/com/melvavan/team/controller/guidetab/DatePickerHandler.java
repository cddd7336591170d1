/*
 * Relays two message codes to the owning date picker activity on the thread whose looper was
 * current when the handler was built. Message what 1 applies busyDate and selectDate through
 * setDates, and what 2 shows obj's text in a long toast and finishes the activity; any other code
 * is ignored.
 */
package com.melvavan.team.controller.guidetab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DatePickerHandler extends Handler {

    final DatePickerSelectGuideActivity activity;

    DatePickerHandler(DatePickerSelectGuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        super.handleMessage(message);

        switch (message.what) {

            case 1:
                activity.setDates(activity.busyDate, activity.selectDate);
                break;
            case 2:
                Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            default:
                break;
        }
    }
}
