/*
 * Handles messages for the app info screen: what equal to 1 shares a fixed title text through the
 * activity's share helper, and other values are ignored.
 */
package com.melvavan.team.controller.myset;

import android.os.Handler;
import android.os.Message;

class AppInfoHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.shareHelper.share("淘导游-快乐旅行");
                break;
        }
    }
    final SetAPPInfoActivity activity;
  AppInfoHandler(SetAPPInfoActivity setappinfoactivity)
  {
	  super();
      activity = setappinfoactivity;
  }
}
