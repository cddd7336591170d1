/*
 * Handles a three-item avatar choice dialog for MemberinfoActivity. Each item starts a different
 * activity for a result under its own request code, and the dialog is then dismissed.
 */
package com.melvavan.team.controller.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.melvavan.team.R;

class AvatarPickDialogListener implements DialogInterface.OnClickListener {
    final MemberinfoActivity activity;

    AvatarPickDialogListener(MemberinfoActivity memberinfoActivity) {
        this.activity = memberinfoActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            // Item 0 opens the camera. The output extra asks it to write the photo to the
            // activity's tempImageUri, and the request code is 700.
            case 0:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", this.activity.tempImageUri);
                this.activity.startActivityForResult(intent, 700);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // Item 1 picks any image from external image storage, with request code 900.
            case 1:
                Intent pickIntent = new Intent("android.intent.action.PICK", null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                this.activity.startActivityForResult(pickIntent, 900);
                break;
            // Item 2 opens ModifyHeadimgActivity to choose a preset head image, with request code
            // 100.
            case 2:
                Intent headIntent = new Intent(this.activity, ModifyHeadimgActivity.class);
                this.activity.startActivityForResult(headIntent, 100);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        // Runs for every index, including one outside 0 to 2 that started nothing.
        dialogInterface.dismiss();
    }
}
