/*
 * Forwards any broadcast it receives to LocalPicService by retargeting that same intent, so the
 * service starts with the broadcast's action and extras.
 */
package com.melvavan.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvavan.team.pic.LocalPicService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context argContext, Intent argIntent) {
        argIntent.setClass(argContext, LocalPicService.class);
        argContext.startService(argIntent);
    }
}
