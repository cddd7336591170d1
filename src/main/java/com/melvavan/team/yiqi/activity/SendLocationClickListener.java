/*
 * Sends the current location as a chat message when the send button is chosen, then dismisses the
 * dialog.
 */
package com.melvavan.team.yiqi.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melvavan.team.util.GeoTimeZone;

class SendLocationClickListener implements DialogInterface.OnClickListener {

	final AttachMenuItemClickListener parent;

	SendLocationClickListener(AttachMenuItemClickListener parent){
		this.parent = parent;
	}
		
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Toast.makeText(parent.activity, "发送我的位置", Toast.LENGTH_SHORT).show();
		// The body is type 04, then 0, the time zone id, "lon,lat" and the send time in
		// milliseconds, each separated by §|.
		String content= "04§|0§|" + GeoTimeZone.timeZoneId + "§|"+GeoTimeZone.longitude+","+GeoTimeZone.latitude + "§|" + System.currentTimeMillis();
		parent.activity.sendMessage(content);
		arg0.dismiss();
	}
}
