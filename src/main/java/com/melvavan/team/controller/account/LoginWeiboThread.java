/*
 * Logs in to the server with Weibo credentials on its own thread. It posts the uid, name and token
 * held in WeiboManager plus the city from AppSession. On a true loginStatus it stores the session
 * and binds Weibo. Default-role users are then handed to LoginWeiboRunnable on the UI thread; for
 * any other role it sets result 800 and notifies login state. Failures become toasts posted to the
 * UI thread, and the loading dialog is dismissed on every path.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class LoginWeiboThread extends Thread {

  final LoginActivity activity;

  LoginWeiboThread(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StringBuffer urlStr = new StringBuffer();
    try {
      urlStr.append("http://service.example/").append("Weibo_webLogin.do");
      HttpPost httpPost = new HttpPost(urlStr.toString());
      List<NameValuePair> formParams = new ArrayList<NameValuePair>();
      formParams.add(new BasicNameValuePair("UID", WeiboManager.uid));
      formParams.add(new BasicNameValuePair("weiboType", "1"));
      formParams.add(new BasicNameValuePair("name", WeiboManager.userName));
      formParams.add(new BasicNameValuePair("token", WeiboManager.accessToken));
      formParams.add(new BasicNameValuePair("cityCode", AppSession.user.citiCode));
      formParams.add(new BasicNameValuePair("cityName", AppSession.user.cityName));
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, "utf-8");
      httpPost.setEntity(entity);
      HttpResponse response = MyApplication.httpClient.execute(httpPost);
      int status = response.getStatusLine().getStatusCode();
      if (status == 200) {
        JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
        // optBoolean treats a missing or non-boolean loginStatus as a failed login instead of
        // throwing.
        if (json.optBoolean("loginStatus", false)) {
          AppSession.user.handleLoginResponse(activity.context, json);
          activity.sinaService.bindWeibo();
          if (AppSession.user.getRoleId() == TourGuideManager.ROLE_DEFAULT) {
            activity.runOnUiThread(new LoginWeiboRunnable(this));
          } else {
            ((Activity) activity.context).setResult(800);
            activity.notifyLoginState();
          }
        } else {
          // Unlike loginStatus, failureReasons is read strictly, so if it is absent the exception
          // leads to the generic login-failure toast.
          final String reason = json.getString("failureReasons");
          // Toast 只能在主线程显示
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(activity.context, reason, Toast.LENGTH_SHORT).show();
            }
          });
        }
      } else {
        showFailure();
      }
    } catch (Exception e) {
      e.printStackTrace();
      showFailure();
    } finally {
      // Runs after success, failure or exception alike, including the default-role path where
      // LoginWeiboRunnable also dismisses the dialog.
      activity.dismissLoadingDialog();
    }
  }

  /**
   * Posts the generic login-failure toast to the UI thread; it is used both for a non-200 status
   * and for any exception.
   */
  private void showFailure() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(activity.context, "登录失败", Toast.LENGTH_SHORT).show();
      }
    });
  }
}
