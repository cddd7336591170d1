/*
 * Handles the reply to a password change for ModifyPasswordActivity. A blocking progress dialog
 * covers the request from onStart to onFinish. onSuccess treats only status "success" as a save:
 * it stores the encoded new password in the session and closes the screen. Any other status, a
 * missing status field or a network failure shows the save-failed toast.
 */
package com.melvavan.team.controller.more;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DeviceIdUtil;

import org.json.JSONObject;

class PasswordSaveCallback extends JsonHttpResponseHandler {
    final ModifyPasswordActivity activity;

    PasswordSaveCallback(ModifyPasswordActivity modifyPasswordActivity) {
        this.activity = modifyPasswordActivity;
    }

    @Override
    public void onFailure(Throwable th) {
        Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        // Shows a modal, untitled progress dialog. onFinish() dismisses it and nulls the reference, so
        // onFinish() must not run before onStart().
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
        // The dialog is dismissed and then nulled, so the next request's onStart builds a fresh
        // one.
        this.activity.progressDialog.dismiss();
        this.activity.progressDialog = null;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            // This reply is checked for "success", while the nickname and head image callbacks
            // check for "OK".
            if ("success".equals(jSONObject.getString("status"))) {
                Toast.makeText(this.activity, R.string.save_success, Toast.LENGTH_SHORT).show();
                // The session keeps DeviceIdUtil.encode of the trimmed new password, not the typed
                // text.
                AppSession.user.setMemberPwd(DeviceIdUtil.encode(this.activity.newPasswordEdit.getText().toString().trim()));
                // setResult is not called, so the caller receives the activity's default result.
                this.activity.finishWithAnimation();
            } else {
                Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
