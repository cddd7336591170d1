/*
 * Uploads one local photo as a small thumbnail. On success it caches the remote address under the
 * thumbnail path and posts code 0 with that address; on upload failure it posts code 1.
 */
package com.melvavan.team.controller.guides_comments;

import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.ImageUtils;

class UploadTask implements Runnable {
    final PhotoUploader owner;
    private final String localPath;

    UploadTask(PhotoUploader this$0, String filePath) {
        owner = this$0;
        localPath = filePath;
    }

    @Override
    public void run() {
        // The name joins the member number with the last six digits of the current milliseconds;
        // for example, a time ending in 123456 gives "<member>_123456_gs1.JPG".
        String remoteName = AppSession.user.getMemberNo() + "_"
                + System.currentTimeMillis() % 1000000L + "_gs1.JPG";
        String remoteUrl = owner.remoteBaseUrl + remoteName;
        // Uses the same directory string as the owner's remoteDir, which remoteBaseUrl ends with.
        String remoteKey = "tuanyouShop/tourguide/" + remoteName;
        // Only the file name's last dot is replaced. Example: "/sd/p.jpg" becomes
        // "/sd/p_s1.jpg".
        int dot = localPath.lastIndexOf('.');
        // When the file name has no dot, as in "/sd/p", the same path is used for both source and
        // thumbnail.
        String smallPicPath = dot > localPath.lastIndexOf('/')
                ? localPath.substring(0, dot) + "_s1" + localPath.substring(dot) : localPath;
        OrderInfo orderInfo = new OrderInfo();
        if (ImageUtils.saveThumbnail(localPath, smallPicPath, 240, 320, 0,
                0, orderInfo)) {
            // Only a result of 2 counts as uploaded.
            if (OssUploader.uploadImage(remoteKey, smallPicPath) == 2) {
                // This cache entry lets a later processPending treat the thumbnail as already
                // uploaded instead of queueing it again.
                GoodsCache.getInstance().putAttr(smallPicPath, remoteUrl);
                owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(0,
                        remoteUrl));
            } else
                owner.messageHandler.sendEmptyMessage(1);
        }
    }
}
