/*
 * Sends the user's current location as a chat message when the dialog's send button is pressed.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melvavan.team.util.GeoTimeZone;

class SendLocationListener implements DialogInterface.OnClickListener {
	final AttachMenuListener attachMenuListener;

	SendLocationListener(AttachMenuListener attachMenuListener) {
		this.attachMenuListener = attachMenuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(attachMenuListener.activity, "发送我的位置", Toast.LENGTH_SHORT).show();
		// Fields are joined with "§|": a code, the notice-mode flag (1 or 0), the time zone id,
		// "longitude,latitude", and the current time in milliseconds.
		String msg = (ChatRoomActivity.noticeMode ? "04§|1§|" : "04§|0§|") + GeoTimeZone.timeZoneId + "§|" + GeoTimeZone.longitude + "," + GeoTimeZone.latitude + "§|"
				+ System.currentTimeMillis();

		attachMenuListener.activity.sendMessage(msg);
		dialog.dismiss();
	}
}
