/*
 * Handles the reply to submitting a guide application from GuideApplicationWorldActivity. onStart
 * and onFinish bracket the request with the requestPending flag, and onFinish also hides the
 * progress view. statusCode "1" finishes the screen with RESULT_OK and the activity's own intent.
 * Any other code forwards the server's msg to the activity's handler as message 1; a network
 * failure forwards a fixed text the same way.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitResponseCallback extends JsonHttpResponseHandler {
    final GuideApplicationWorldActivity activity;

    SubmitResponseCallback(GuideApplicationWorldActivity guideApplicationWorldActivity) {
        this.activity = guideApplicationWorldActivity;
    }

    @Override
    public void onFailure(Throwable error) {
        Message message = new Message();
        message.what = 1;
        message.obj = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
        this.activity.handler.sendMessage(message);
    }

    @Override
    public void onStart() {
        // requestPending stays true until onFinish() clears it.
        this.activity.requestPending = true;
    }

    @Override
    public void onFinish() {
        this.activity.requestPending = false;
        // The library calls onFinish after either onSuccess or onFailure, so the flag and the
        // progress view are reset on both outcomes.
        this.activity.hideProgress(false);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            if (jSONObject.getString("statusCode").equals("1")) {
                Toast.makeText(this.activity, "\u63d0\u4ea4\u6210\u529f\uff0c\u5f85\u5ba1\u6838\u3002", Toast.LENGTH_LONG).show();
                this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent());
                if (this.activity != null) {
                    this.activity.finish();
                }
            } else {
                // A reply without msg throws JSONException and falls through to the load-failed
                // toast instead.
                String string = jSONObject.getString("msg");
                Message message = new Message();
                message.what = 1;
                message.obj = string;
                this.activity.handler.sendMessage(message);
            }
        } catch (JSONException e) {
            Toast.makeText(this.activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        }
    }
}
