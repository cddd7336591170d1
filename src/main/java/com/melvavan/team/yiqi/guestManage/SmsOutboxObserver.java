/*
 * On each content change, queries the SMS outbox and posts message 4 to the invite screen's
 * handler, carrying the address of each queued message.
 */
package com.melvavan.team.yiqi.guestManage;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

class SmsOutboxObserver extends ContentObserver
{
	public SmsOutboxObserver(GuestInviteTourActivity activity, Handler handler)
	{
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		Uri uri = Uri.parse("content://sms/outbox"); // monitor out going messages
		Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);

		// Every outbox row is posted again on each change, so the same address can arrive more
		// than once.
		while(cursor.moveToNext())
		{
			activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(4, cursor.getString(cursor.getColumnIndex("address"))));
		}

		cursor.close();

		super.onChange(selfChange);
	}

	final GuestInviteTourActivity activity;
}
