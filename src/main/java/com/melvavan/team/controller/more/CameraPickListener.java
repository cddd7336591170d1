/*
 * Launches the camera from the photo-source dialog's camera button and has it write the shot to
 * the activity's photoUri. Request code 700 is what the step-one fragment's onActivityResult
 * answers by starting the crop.
 */
package com.melvavan.team.controller.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.melvavan.team.R;

class CameraPickListener implements DialogInterface.OnClickListener{
	final TourguideStep1Fragment fragment;
	
	CameraPickListener(TourguideStep1Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.activity.photoUri);
		fragment.startActivityForResult(intent, 700);
		fragment.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
