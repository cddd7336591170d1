/*
 * Uploads the avatar file at headImagePath for the session's member number and reports the outcome
 * to the activity's handler. Success sends 1002 and then calls ChatUtils.saveAvatar; failure sends
 * 1003.
 */
package com.melvavan.team.controller.more;

import com.melvavan.team.pic.PicUploader;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatUtils;

class AvatarUploadRunnable implements Runnable {
    final MemberinfoActivity activity;

    AvatarUploadRunnable(MemberinfoActivity memberinfoActivity) {
        this.activity = memberinfoActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (PicUploader.uploadMemberPic(this.activity.headImagePath, AppSession.user.getMemberNo())) {
            this.activity.handler.sendEmptyMessage(1002);
            ChatUtils.saveAvatar(this.activity.headImagePath);
        } else {
            this.activity.handler.sendEmptyMessage(1003);
        }
        // Reached on both outcomes, so the progress dialog never outlives the upload.
        this.activity.progressDialog.dismiss();
    }
}
