/*
 * Dialog button listener that opens the system image picker over external storage images,
 * whichever button was pressed. It does not dismiss the dialog itself.
 */
package com.melvavan.team.controller.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 相册：从图库选择导游证照片，结果在TourguideStep1Fragment的900中处理
 */
class ShowLoadingRunnable implements DialogInterface.OnClickListener{
	final TourguideStep1Fragment fragment;
	
	ShowLoadingRunnable(TourguideStep1Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The picker is started from the fragment rather than its activity, so the result is
		// delivered to the fragment's onActivityResult with request code 900.
		fragment.startActivityForResult(intent, 900);
	}
}
