/*
 * Maps the server's reply to a registration from RegisterWorldActivity, bracketed by the
 * activity's showProgress and hideProgress. The message field selects the outcome. Success sends
 * memberID and memberPwd back under result code 300 and finishes the activity, while IDError,
 * MobileCodeDuplicate, NAMEError and code error each get their own toast. Anything else, a missing
 * message or a transport failure gets the generic registration-failure toast.
 */
package com.melvavan.team.controller.account;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterWorldCallback extends JsonHttpResponseHandler {
    final RegisterWorldActivity activity;
    private final String memberId;
    private final String memberPwd;

    RegisterWorldCallback(RegisterWorldActivity activity, String memberId, String memberPwd) {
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
        activity.hideProgress();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // getString throws when message is absent, and the catch turns that into the generic
            // toast.
            String message = response.getString("message");
            if ("success".equals(message)) {
                Toast.makeText(activity, "成功注册账号!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("memberID", memberId);
                intent.putExtra("memberPwd", memberPwd);
                // 300 is not RESULT_OK, so the caller has to test for this exact code to read the
                // extras.
                activity.setResult(300, intent);
                activity.finish();
            } else if ("IDError".equals(message)) {
                Toast.makeText(activity, "亲,账号已存在，请重新输入!",
                        Toast.LENGTH_SHORT).show();
            } else if ("MobileCodeDuplicate".equals(message)) {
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
