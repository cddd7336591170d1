/*
 * Receives upload and save results for PhotoUploader and turns each one into its next upload step
 * or a message to the caller's handler.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {
    final PhotoUploader owner;

    UploadHandler(PhotoUploader this$0) {
        owner = this$0;
    }

    @Override
    public void handleMessage(Message flagsg) {
        super.handleMessage(flagsg);
        switch (flagsg.what) {
            case 0:
                // Code 0 carries the uploaded photo's remote address, which is recorded before
                // moving on to the next file.
                owner.addNewPhoto(flagsg.obj.toString());
                owner.advanceUpload();
                break;
            case 1:
                // Code 1 retries the same file after a 200 ms pause.
                PhotoUploader.continueUpload(owner, true);
                break;
            case 2:
                // The forwarded message's arg1 is 0 when new photos were saved (newPhotos is then
                // cleared) and 1 when there were none.
                if (owner.newPhotos.size() > 0) {
                    if (owner.callbackHandler != null)
                        owner.callbackHandler.sendMessage(owner.callbackHandler.obtainMessage(flagsg.what,
                                0, 0));
                    owner.newPhotos.clear();
                } else if (owner.callbackHandler != null)
                    owner.callbackHandler.sendMessage(owner.callbackHandler.obtainMessage(flagsg.what,
                            1, 0));
                break;
            case 3:
                // Error text passes through unchanged as code 3.
                if (owner.callbackHandler != null)
                    owner.callbackHandler.sendMessage(owner.callbackHandler.obtainMessage(flagsg.what,
                            flagsg.obj));
                break;
            default:
                break;
        }
    }
}
