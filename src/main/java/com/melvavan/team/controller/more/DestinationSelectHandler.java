package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.R;

/**
 * 目的地选择
 */
class DestinationSelectHandler extends Handler {

    final DestinationSelectYoujiCityActivity activity;

    DestinationSelectHandler(DestinationSelectYoujiCityActivity destinationSelectYoujiCityActivity) {
        super();
        activity = destinationSelectYoujiCityActivity;
    }

    /**
     * what 1 sets up the view pager. what 2 shows msg.obj as a long toast
     * and closes the activity, so msg.obj must be non-null. Other values are ignored.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        default:
            break;

        case 1:
        	activity.setupViewPager();
            break;

        case 2:
            Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            break;
        }
    }
}
