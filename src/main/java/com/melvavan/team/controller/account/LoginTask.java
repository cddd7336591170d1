/*
 * Performs account-and-password login through an AsyncTask. doInBackground delegates to login,
 * which posts the credentials, records the outcome in loginSuccess and errorMessage, and on
 * success stores the session and the last account. onPostExecute then calls showLoginResult on the
 * UI thread, which reads those fields to toast any error and always closes the loading dialog.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.PrefsStore;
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

class LoginTask extends AsyncTask<Void, Void, Void> {

  final LoginActivity activity;

  /**
   * Written by login on the worker thread and read afterwards by showLoginResult; AsyncTask runs
   * onPostExecute only after doInBackground returns.
   */
  boolean loginSuccess = false;
  String errorMessage = "";

  LoginTask(LoginActivity activity) {
    this.activity = activity;
  }

  protected Void login(Void... params) {
    try {
      // Appending the current time in milliseconds makes each request URL distinct.
      HttpPost httpPost = new HttpPost("http://service.example/Memberinfo_memberLogin.do"
          + "?t=" + System.currentTimeMillis());
      List<NameValuePair> formParams = new ArrayList<NameValuePair>();
      formParams.add(new BasicNameValuePair("memberID", activity.accountText));
      formParams.add(new BasicNameValuePair("memberPwd", activity.passwordText));
      httpPost.setEntity(new UrlEncodedFormEntity(formParams, "utf-8"));
      HttpResponse response = MyApplication.httpClient.execute(httpPost);
      int status = response.getStatusLine().getStatusCode();
      if (status == 200) {
        JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
        // getBoolean throws if the key is missing, which lands in the catch with the connection
        // message. loginSuccess is set before the session calls, so an exception from them leaves
        // it true and no toast is shown.
        loginSuccess = json.getBoolean("loginStatus");
        if (loginSuccess) {
          AppSession.user.handleLoginResponse(activity.context, json);
          PrefsStore.put("key_last_login_account", activity.accountText);
          ((Activity) activity.context).setResult(800);
          activity.notifyLoginState();
        } else {
          errorMessage = json.getString("failureReasons");
        }
      } else {
        errorMessage = "连接服务器失败，请检查网络或稍后重试！";
      }
    } catch (Exception e) {
      e.printStackTrace();
      errorMessage = "连接服务器失败，请检查网络或稍后重试！";
    }
    return null;
  }

  protected void showLoginResult(Void result) {
    if (!loginSuccess) {
      Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
    activity.dismissLoadingDialog();
  }

  protected void onPreExecute() {
    super.onPreExecute();
  }

  protected Void doInBackground(Void[] params) {
    return login(params);
  }

  protected void onPostExecute(Void result) {
    showLoginResult(result);
  }
}
