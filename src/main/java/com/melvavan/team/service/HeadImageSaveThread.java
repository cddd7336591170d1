/*
 * A thread started after the Weibo profile is parsed: it uploads the head image through ChatUtils
 * off the calling thread, then sends message 2 to the WeiboManager handler, which must already be
 * set.
 */
package com.melvavan.team.service;

import com.melvavan.team.yiqi.chat2.ChatUtils;

class HeadImageSaveThread extends Thread {
    final WeiboUserInfoListener owner;

    HeadImageSaveThread(WeiboUserInfoListener weiboUserInfoListener) {
        owner = weiboUserInfoListener;
    }

    public void run() {
        ChatUtils.uploadHeadImage(owner.owner.context, false);
        owner.owner.getHandler().sendEmptyMessage(2);
    }
}
