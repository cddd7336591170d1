/*
 * Maps the server's reply to a registration request onto RegisterActivity. onStart and onFinish
 * wrap the call in the activity's showProgress and dismissProgress. The message field picks one
 * outcome. Success returns result code 300 with the member id and password and closes the
 * activity, each known error code shows its own toast, and anything else shows the generic failure
 * toast.
 */
package com.melvavan.team.controller.account;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback extends JsonHttpResponseHandler {
    final RegisterActivity activity;
    private final String memberId;
    private final String memberPwd;

    RegisterCallback(RegisterActivity activity, String memberId, String memberPwd) {
        this.activity = activity;
        this.memberId = memberId;
        this.memberPwd = memberPwd;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onFinish() {
        activity.dismissProgress();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A reply without message throws here and gets the same generic toast as an unknown
            // code.
            String message = response.getString("message");

            if ("success".equals(message)) {
                Toast.makeText(activity, "成功注册账号!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("memberID", memberId);
                intent.putExtra("memberPwd", memberPwd);
                // The result code is 300 rather than RESULT_OK, so the caller must check for 300
                // to read the extras.
                activity.setResult(300, intent);
                activity.finish();
            } else if ("IDError".equals(message)) {
                Toast.makeText(activity, "亲,账号已存在，请重新输入!",
                        Toast.LENGTH_SHORT).show();
            } else if ("MobileCodeDuplicate".equals(message)) {
                // This is the only long toast, and its text spans two lines.
                Toast.makeText(activity, "该手机已经注册过账号了，\n请使用之前注册的账号登陆!",
                        Toast.LENGTH_LONG).show();
            } else if ("NAMEError".equals(message)) {
                Toast.makeText(activity, "亲,昵称已存在，请重新输入!", Toast.LENGTH_SHORT).show();
            } else if ("code error".equals(message)) {
                Toast.makeText(activity, "亲,验证码错误，请重新输入!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "亲,注册失败，请重新注册!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(activity, "亲,注册失败，请重新注册!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Toast.makeText(activity, "亲,注册失败，请重新注册!", Toast.LENGTH_SHORT).show();
    }
}
