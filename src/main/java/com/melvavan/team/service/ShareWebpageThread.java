/*
 * Builds and sends a WeChat webpage share off the calling thread; WxShare.shareWebpage starts it.
 * The thread wraps the URL in a media message, attaches a 150 by 150 PNG thumbnail made from the
 * app icon resource, picks chat or timeline from the flag and hands the request to the owner's
 * API.
 */
package com.melvavan.team.service;

import android.graphics.Bitmap;

import com.melvavan.team.R;
import com.melvavan.team.util.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class ShareWebpageThread extends Thread {
    final WxShare owner;
    private final String url;
    private final Boolean toSession;

    ShareWebpageThread(WxShare wxshare, String s, Boolean boolean1) {
        super();
        owner = wxshare;
        url = s;
        toSession = boolean1;
    }

    public void run() {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webPage;
        // The send sits in finally, so it still runs if building the thumbnail fails. That
        // exception then propagates after the send and ends the thread.
        try {
           Bitmap b = owner.loadBitmap(owner.context, R.drawable.ic_tuanyou);
           Bitmap bmp = Bitmap.createScaledBitmap(b, 150, 150, true);
           // The full-size decode is recycled as soon as the scaled copy exists, which frees its
           // pixel memory.
           b.recycle();
           msg.thumbData = BitmapUtils.bitmapToPngBytes(bmp, true);
        } finally {

            msg.title = "";
            msg.description = "";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // makeUniqueId appends the current millisecond time, so each request gets its own
            // transaction id.
            req.transaction = owner.makeUniqueId("");
            req.message = msg;
            // toSession is a Boolean that is unboxed here, so a null flag throws
            // NullPointerException and no request is sent.
            if (toSession) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            owner.api.sendReq(req);
         }
    }
}
