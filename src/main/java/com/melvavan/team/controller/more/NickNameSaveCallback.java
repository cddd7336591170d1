/*
 * Handles the reply to a nickname save for ModifyNickNameActivity. onStart shows a modal progress
 * dialog that onFinish dismisses, and onSuccess branches on the response status. "OK" updates the
 * session name, re-creates the chat account with the new name and finishes with result code 200.
 * "repeat" reports that the name is taken. Any other status, a missing status field or a network
 * failure shows the save-failed toast.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;

import org.json.JSONObject;

class NickNameSaveCallback extends JsonHttpResponseHandler {
    final ModifyNickNameActivity activity;

    NickNameSaveCallback(ModifyNickNameActivity modifyNickNameActivity) {
        this.activity = modifyNickNameActivity;
    }

    @Override
    public void onFailure(Throwable th) {
        Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        // The dialog cannot be cancelled by back or by an outside touch, so the screen stays
        // blocked until the request ends.
        this.activity.progressDialog = new ProgressDialog(this.activity, 0);
        this.activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
        this.activity.progressDialog.setIndeterminate(false);
        this.activity.progressDialog.setCanceledOnTouchOutside(false);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();
    }

    @Override
    public void onFinish() {
        this.activity.progressDialog.dismiss();
        // The reference is nulled here, so onFinish() must not run before onStart().
        this.activity.progressDialog = null;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            if ("OK".equals(jSONObject.getString("status"))) {
                Toast.makeText(this.activity, R.string.save_success, Toast.LENGTH_SHORT).show();
                AppSession.user.setMemberName(this.activity.nicknameEdit.getText().toString().trim());
                // The trimmed nickname is read from the edit text again here, so the session and
                // XmppAccountRosterUtils.createAccount receive the same value. The member number
                // is passed as both of the first two arguments.
                XmppAccountRosterUtils.createAccount(AppSession.user.getMemberNo(), AppSession.user.getMemberNo(), AppSession.user.getMemberPwd(), this.activity.nicknameEdit.getText().toString().trim());
                // Result code 200 with an empty intent is what the caller receives on a successful
                // save.
                this.activity.setResult(200, new Intent());
                this.activity.finishWithAnimation();
            } else if ("repeat".equals(jSONObject.getString("status"))) {
                Toast.makeText(this.activity, R.string.save_nick_exist, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
