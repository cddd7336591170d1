/*
 * Turns handler messages into long toasts on the guide application screen: what values 1 and 2
 * both show msg.obj's text through the application context, and any other value is ignored.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GuideToastHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The activity is checked for null because the constructor stores whatever it
                // receives; msg.obj must be non-null for its toString call.
                if (activity != null) {
                    Toast.makeText(activity.getApplication(),
                            msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (activity != null) {
                    Toast.makeText(activity.getApplication(),
                            msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                }
            default:
                break;
        }
    }
    
   final  GuideApplicationActivity activity;

    GuideToastHandler(GuideApplicationActivity guideapplicationactivity)
    {
    	super();
        activity = guideapplicationactivity; 
    }
}
