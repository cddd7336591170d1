/*
 * Closes the picture viewer's progress dialog and shows the result text from msg.obj as a toast,
 * whatever the message's what code.
 */
package com.melvavan.team.yiqi.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PicShowHandler extends Handler {

	final ChatPicShowActivity activity;
	
	PicShowHandler(final ChatPicShowActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgressDialog();
		Toast.makeText(activity,msg.obj.toString(), Toast.LENGTH_SHORT).show();
	}
}
