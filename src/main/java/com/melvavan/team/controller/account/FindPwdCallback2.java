/*
 * Reports the outcome of a password-reset request for FindPwdByPhoneActivity through an async JSON
 * HTTP handler. onStart puts up a blocking spinner in the activity's shared progressDialog field
 * and onFinish removes it. In between, onFailure shows a load-failed toast, or onSuccess maps the
 * reply's status to a toast and posts message 2 to the activity's handler only when the status is
 * success.
 */
package com.melvavan.team.controller.account;

import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import org.json.JSONException;
import org.json.JSONObject;

class FindPwdCallback2 extends JsonHttpResponseHandler {

  final FindPwdByPhoneActivity activity;

  FindPwdCallback2(FindPwdByPhoneActivity activity) {
    this.activity = activity;
  }

  // 显示等待对话框
  @Override
  public void onStart() {
    // Dismisses any dialog left from an earlier request first, so the field holds only the one
    // about to be shown.
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    activity.progressDialog = new ProgressDialog(activity);
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity.progressDialog.setMessage("请稍候...");
    activity.progressDialog.setIndeterminate(false);
    // Neither the back key nor an outside touch closes it, so it stays until onFinish clears the
    // field.
    activity.progressDialog.setCancelable(false);
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.show();
  }

  // 提示加载失败
  @Override
  public void onFailure(Throwable error) {
    Toast.makeText(activity, R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  // 根据返回的状态提示结果
  @Override
  public void onSuccess(JSONObject json) {
    try {
      // A reply with no status, or a success reply with no result, throws here or on the next
      // toast and falls to the generic failure toast, and message 2 is never sent.
      String status = json.getString("status");
      if ("success".equals(status)) {
        Toast.makeText(activity, json.getString("result"), Toast.LENGTH_SHORT).show();
        activity.handler.sendEmptyMessage(2);
      } else if ("code error".equals(status)) {
        Toast.makeText(activity, "亲,验证码错误，请重新输入!", Toast.LENGTH_SHORT).show();
      } else if ("fail".equals(status)) {
        Toast.makeText(activity, json.getString("result"), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity, "重置密码失败！", Toast.LENGTH_SHORT).show();
      }
    } catch (JSONException e) {
      Toast.makeText(activity, "重置密码失败！", Toast.LENGTH_SHORT).show();
    }
  }

  // 关闭等待对话框
  @Override
  public void onFinish() {
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
  }
}
