/*
 * Logs out when the exit button of the logout dialog is pressed. It broadcasts a logout to the
 * chat service, clears push tags and stops push, and replaces the session user and member with
 * fresh objects. It then sets isLogin false, logs out QQ, clears cached data and finishes the
 * settings screen with result code 1000.
 */
package com.melvavan.team.controller.myset;

import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.melvavan.team.model.SystemConfig;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CacheCleaner;
import com.melvavan.team.util.PrefsStore;

class LogoutClickListener
    implements android.content.DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendBroadcast(new Intent("XmppAppService.logout"));
        JPushInterface.setTags(activity.getApplicationContext(), null, null);
        JPushInterface.stopPush(activity.getApplicationContext());
        // clearSession runs on the old user before the reference is replaced, so the refused-state
        // notice below goes to the new, empty user.
        AppSession.user.clearSession();
        AppSession.user = null;
        AppSession.user = new TourGuideManager();
        AppSession.member = null;
        AppSession.member = new SystemConfig();
        AppSession.user.notifyRefusedChanged(activity.getApplicationContext() , false);
        PrefsStore.put("isLogin", false);
        QqLoginManager.getInstance().logout(activity);
        CacheCleaner.clear(activity);
        activity.setResult(1000);
        activity.finish();
    }

    LogoutClickListener (SetMainActivity setmainactivity)
    {
       activity = setmainactivity;
    }
    final SetMainActivity activity;
}
