/*
 * Updates ReceiveAddressActivity from posted messages: 200 only hides the progress, 300 also
 * refreshes the address list, and other codes are ignored.
 */
package com.melvavan.team.controller.print;

import android.os.Handler;
import android.os.Message;

class ReceiveAddressHandler extends Handler
{
  final ReceiveAddressActivity activity;

  ReceiveAddressHandler(ReceiveAddressActivity a)
  {
    activity = a;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      /** 地址更改处理 */
      case 200:
        activity.hideProgress();
        break;

      case 300:
        activity.hideProgress();
        activity.addressAdapter.notifyDataSetChanged();
        break;

      default:
        break;
    }
  }
}
