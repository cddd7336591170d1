/*
 * Dispatches upload-screen messages by what. Message 1 syncs from AlbumAdapter.selectedPhotos when
 * that list is not empty, and 2 (from UploadImageThread) adds a small picture and refreshes icons.
 * Messages 3 and 4 (from SaveImageRunnable) move on to the next upload or retry it. Message 5
 * records an upload path, 6 leaves the page, and 7 and 8 show obj as a toast.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.controller.photoAlbum.AlbumAdapter;

class UploadPhotoHandler extends Handler {
	final GuestUploadPhotoActivity activity;

	UploadPhotoHandler(GuestUploadPhotoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (!AlbumAdapter.selectedPhotos.isEmpty()) {
				activity.syncPicsFromList(AlbumAdapter.selectedPhotos);
			}

			break;

		case 2:
			activity.addSmallPic(msg.obj.toString(), true);

			activity.refreshIcons();

			break;

		case 3:
			activity.uploadNext();

			break;

		case 4:
			activity.retryUpload(true);
			break;

		case 5:
			activity.addUploadPaths(msg.obj.toString());
			break;

		case 6:
			activity.exitPage(false);
			break;

		case 7:
		case 8:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
