/*
 * Turns the step-one fragment's numeric messages into UI work, so background code such as
 * PaperUploadTask can report back. 1001 starts the crop on photoUri, 1002 shows a success toast
 * and displays the image at the URL in msg.obj, and 1003 shows a failure toast.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

class PaperUploadHandler extends Handler{
    final TourguideStep1Fragment fragment;
    
    PaperUploadHandler(TourguideStep1Fragment fragment){
    	this.fragment = fragment;
    }
    
	@Override
	public void handleMessage(Message msg) {
		// Any other code, such as the 1000 sent when copying a picked file fails, shows nothing.
		switch (msg.what) {
			case 1001: {
				fragment.startCrop(fragment.activity.photoUri);
				break;
			}
			case 1002: {
				Toast.makeText(fragment.getActivity(), R.string.headimg_upload_success, Toast.LENGTH_LONG).show();
				MyApplication.imageLoader.displayImage(msg.obj.toString(), fragment.paperImage);
				break;
			}
			case 1003: {
				Toast.makeText(fragment.getActivity(), R.string.headimg_upload_fail, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
