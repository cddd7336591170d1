/*
 * Handles the reply to saving a chosen preset head image for ModifyHeadimgActivity, showing
 * progressLayout while the request runs. On status "OK" it stores selectedPath as the session's
 * member photo, sets result code 100 and finishes. Any other status, a parse error or a network
 * failure shows the save-failed toast.
 */
package com.melvavan.team.controller.more;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;

import org.json.JSONObject;

class SaveHeadimgCallback extends JsonHttpResponseHandler {
    final ModifyHeadimgActivity activity;

    SaveHeadimgCallback(ModifyHeadimgActivity modifyHeadimgActivity) {
        this.activity = modifyHeadimgActivity;
    }

    @Override
    public void onFailure(Throwable th) {
        Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        this.activity.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        this.activity.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            if ("OK".equals(jSONObject.getString("status"))) {
                Toast.makeText(this.activity, R.string.save_success, Toast.LENGTH_SHORT).show();
                AppSession.user.setMemberPhoto(this.activity.selectedPath);
                // Result code 100 equals the request code AvatarPickDialogListener uses to open
                // this activity.
                this.activity.setResult(100);
                this.activity.finishWithAnimation();
            } else {
                Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
