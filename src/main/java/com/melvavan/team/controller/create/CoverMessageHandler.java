/*
 * Routes message code 2, which carries a row position as an Integer in obj, to markCover; other
 * codes are ignored.
 */
package com.melvavan.team.controller.create;

import android.os.Handler;
import android.os.Message;

class CoverMessageHandler extends Handler {
  final WriteYoujiActivity activity;

  CoverMessageHandler(WriteYoujiActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    switch(message.what) {
      case 2: {
        activity.markCover((Integer) message.obj);
        break;
      }
    }
  }
}
