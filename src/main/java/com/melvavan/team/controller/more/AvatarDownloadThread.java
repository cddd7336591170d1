/*
 * Downloads the avatar at the given URL into the activity's headImagePath on its own thread. Only
 * when PicUploader.downloadFile reports success is that file passed to ChatUtils.saveAvatar.
 */
package com.melvavan.team.controller.more;

import com.melvavan.team.pic.PicUploader;
import com.melvavan.team.yiqi.chat2.ChatUtils;

class AvatarDownloadThread extends Thread {
    final MemberinfoActivity activity;
    private final String url;

    AvatarDownloadThread(MemberinfoActivity memberinfoActivity, String url) {
        this.activity = memberinfoActivity;
        this.url = url;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        if (PicUploader.downloadFile(this.url, this.activity.headImagePath)) {
            ChatUtils.saveAvatar(this.activity.headImagePath);
        }
    }
}
