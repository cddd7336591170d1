/*
 * Worker thread behind an add-friend request on FriendAddSearchActivity. It fetches the user's
 * photo, stores it in the FriendInfo, calls ChatUtils.addFriend and posts the outcome, so that
 * FriendSearchHandler can mark the row at position as a friend or show the failure.
 */
package com.melvavan.team.yiqi.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.melvavan.team.util.ImageLoader2;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.FriendInfo;

/**
 * Loads the avatar bitmap before addFriend so the FriendInfo carries the image. Sends 6 at the
 * start, 4 with arg1 = position after addFriend returns true, and 5 on a refusal or an exception.
 */
class SearchAvatarThread extends Thread {
    final FriendAddSearchActivity activity;
    private final FriendInfo friendInfo;
    private final int position;

    SearchAvatarThread(FriendAddSearchActivity activity, FriendInfo friendInfo,
                       int position) {
        this.activity = activity;
        this.friendInfo = friendInfo;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(6);
            Message msg = null;
            ImageLoader2 imageLoader = new ImageLoader2(
                    activity.getApplicationContext());
            String headImg = friendInfo.getPhotoUrl();
            // The image loads on this worker thread, so any network or disk read stays off the UI
            // thread and finishes before addFriend is called.
            Bitmap img = imageLoader.loadBitmap(headImg);
            friendInfo.setHeadBitmap(img);
            if (ChatUtils.addFriend(friendInfo)) {
                msg = new Message();
                msg.what = 4;
                msg.arg1 = position;
                activity.handler.sendMessage(msg);
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(5);
        }
    }
}
