/*
 * Main-thread dispatcher for the guest list screen that turns message codes from listeners and
 * background work into activity calls and toasts. arg1 carries either a row position or a success
 * flag.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GuestListHandler extends Handler // handler class for guest list management
{
	GuestListHandler(GuestListManageActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 1:
			activity.openEditorAt(msg.arg1);
			break;

		case 2: // result of saving the list
			// An arg1 of 1 means the save succeeded: it toasts, then exits with true. Any other
			// value exits with false and shows no toast.
			if(msg.arg1 == 1)
			{
				Toast.makeText(activity.getApplication(), "保存名单成功!", Toast.LENGTH_LONG).show();
				activity.exitPage(true);
			}
			else
				activity.exitPage(false);

			break;

		case 3: // show a message
			// Codes 3 and 4 need a non-null obj, because toString is called on it.
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;

		case 4:
			Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.exitPage(false);
			break;

		case 5:
			activity.markMemberDeleted(msg.arg1); // handle remove an item from list
			break;
		}
	}

	final GuestListManageActivity activity;
}
