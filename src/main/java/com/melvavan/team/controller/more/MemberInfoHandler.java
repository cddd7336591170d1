/*
 * Dispatches MemberinfoActivity's message codes on the handler's thread. Codes 1 and 2 pass the
 * audit reply or state back to the activity, and 3 reports a server connection failure. Codes 1001
 * to 1003 drive the avatar flow, from cropping to the upload result.
 */
package com.melvavan.team.controller.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;

import org.json.JSONObject;

class MemberInfoHandler extends Handler {
    final MemberinfoActivity activity;

    MemberInfoHandler(MemberinfoActivity memberinfoActivity) {
        this.activity = memberinfoActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.activity.handleAuditResponse((JSONObject) message.obj);
                return;
            case 2:
                this.activity.handleAuditState((String) message.obj);
                return;
            case 3:
                Toast.makeText(this.activity, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
                // A connection failure also resets pendingGuide to false.
                this.activity.pendingGuide = false;
                return;
            case 1001:
                // 1001 starts cropping of the captured image at tempImageUri.
                this.activity.cropImage(this.activity.tempImageUri);
                return;
            case 1002:
                Toast.makeText(this.activity, R.string.headimg_upload_success, Toast.LENGTH_LONG).show();
                // On upload success, both the session photo and the on-screen head image take
                // tempImageUri, not headImagePath.
                AppSession.user.setMemberPhoto(this.activity.tempImageUri.toString());
                MyApplication.imageLoader.displayImage(this.activity.tempImageUri.toString(), this.activity.headImage);
                return;
            case 1003:
                Toast.makeText(this.activity, R.string.headimg_upload_fail, Toast.LENGTH_LONG).show();
                return;
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
