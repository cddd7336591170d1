package com.melvavan.team.controller.hometab;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MessageToastHandler extends Handler
{
  final CustomGuideListFragment owner;

  MessageToastHandler(CustomGuideListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what) {
    default:
      return;
    // Only what == 2 is handled: msg.obj's text is shown as a long toast.
    // Other codes are ignored.
    case 2:
      Toast.makeText(owner.getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
    }
  }
}
