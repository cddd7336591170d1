package com.melvavan.team.yiqi.guestManage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GuestInviteHandler extends Handler // handler class for the invite screen
{
	GuestInviteHandler(GuestInviteTourActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// SmsOutboxObserver sends code 4. Cases 2 and 4 call toString() on obj, so senders must
		// set a non-null obj.
		switch(msg.what)
		{
		case 2:
			// show the message and close the screen
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 3:
			// handle invitation list user action
			activity.tryInvite(msg.arg1);
			break;
		case 4:
			// handle the address of a sent SMS
			activity.removeInvitedByPhone(msg.obj.toString());
			break;
		}
	}

	final GuestInviteTourActivity activity;
}
