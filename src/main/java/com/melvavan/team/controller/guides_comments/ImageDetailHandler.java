/*
 * Main-thread handler for the photo detail screen that switches the selection checkbox image; only
 * message code 1 is acted on.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;

import com.melvavan.team.R;

class ImageDetailHandler extends Handler {
    
    final GuidePhotoImageDetailActivity activity;

	ImageDetailHandler(GuidePhotoImageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what){
		case 1:
			// An arg1 of 1 shows the checked drawable, and any other value shows the unchecked
			// one.
			if(msg.arg1 == 1)
				activity.selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
			else
				activity.selectImage.setImageResource(R.drawable.auth_follow_cb_def);
			break;
		}
	}	
}
