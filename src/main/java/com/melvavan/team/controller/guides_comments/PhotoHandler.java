/*
 * Main-thread handler for the photo activity that turns worker message codes into UI actions. Code
 * 2 follows a successful upload, code 3 shows a toast, and codes 4 and 5 show and hide progress;
 * other codes are ignored.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.controller.photoAlbum.AlbumAdapter;

class PhotoHandler extends Handler {
	
	final GuidePhotoActivity activity;
	
	PhotoHandler(GuidePhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			case 2: //更新生活照片成功
				Toast.makeText(activity.getApplication(), "更新生活照片成功!", Toast.LENGTH_LONG).show();
				// arg1 picks which selection to clear: 0 clears the static album selection, and
				// any other value clears the activity's own adapter selection.
				if(msg.arg1 == 0)
					AlbumAdapter.clearSelection();
				else
					activity.photoAdapter.clearSelection();
					
				// The photo info is read back from the uploader singleton's form parameters before
				// refreshing, so the refreshed view uses the values just uploaded.
				activity.lifePhotoInfo = PhotoUploader.getInstance().getFormParams();
				activity.refreshPhotos();
				break;
			case 3:
				// For codes 3 and 4 the message object must be non-null, because toString is
				// called on it.
				Toast.makeText(activity.getApplication(), msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4:
				activity.showProgress(msg.obj.toString());
				break;
			case 5:
				activity.dismissProgress(false);
				break;
			default: 
				break;
		}
		
	}
}
