/*
 * Background thread that posts the QQ credentials from QqLoginManager's static fields, weiboType
 * "2", and the user's city code and name to the web login endpoint. When loginStatus is true, it
 * updates the app session, sets the member's QQ flag, sets loggedInWithQq, and uploads the head
 * image for default-role users. It then posts LoginSuccessTask. When loginStatus is false, it
 * clears the flag and posts LoginFailureTask with the server's reasons. The finally block always
 * posts DismissDialogTask, so the dialog from weiboWebLogin closes on every path.
 */
package com.melvavan.team.service;

import com.melvavan.team.MyApplication;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat2.ChatUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class WeiboLoginThread extends Thread{

	final private com.melvavan.team.defineView.LoadingDialog loadingDialog;
	final QqLoginManager owner;
	WeiboLoginThread(QqLoginManager owner, com.melvavan.team.defineView.LoadingDialog loadingDialog){
		this.owner = owner;
		this.loadingDialog = loadingDialog;
	}
	public void run(){
		HttpResponse myResponse;
		try {
			StringBuffer urlBuffer=new StringBuffer();
			urlBuffer.append("http://app.tripgroup.example/").append("Weibo_webLogin.do");
			String urlPath=urlBuffer.toString();
			HttpPost post = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();		
			params.add(new BasicNameValuePair("UID",QqLoginManager. openId));
			params.add(new BasicNameValuePair("weiboType", "2"));
			params.add(new BasicNameValuePair("name",QqLoginManager.nickName));
			params.add(new BasicNameValuePair("token", QqLoginManager.accessToken));
			params.add(new BasicNameValuePair("cityCode", AppSession.user.citiCode));
			params.add(new BasicNameValuePair("cityName", AppSession.user.cityName));
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			myResponse=MyApplication.httpClient.execute(post);
			// A status other than 200 posts neither task: the listener hears nothing,
			// loggedInWithQq is unchanged, and only the dialog is dismissed.
			if(myResponse.getStatusLine().getStatusCode()==200){
				String result=EntityUtils.toString(myResponse.getEntity()); 
				JSONObject jObject=new JSONObject(result);
				// getBoolean throws when loginStatus is missing or not a boolean. The catch then
				// clears loggedInWithQq, and no listener task is posted.
				if(jObject.getBoolean("loginStatus")){
					AppSession.user.handleLoginResponse(owner.activity,jObject);
					AppSession.member.setQqParameter("1");
					QqLoginManager.loggedInWithQq=true;
					if(AppSession.user.getRoleId()==TourGuideManager.ROLE_DEFAULT)
						ChatUtils.uploadHeadImage(owner.activity, false);
					
					// The success and failure tasks are posted only after setListener has been
					// called. Without a listener the session is still updated.
					if(owner.listener!=null){
						owner.activity.runOnUiThread(new LoginSuccessTask(this, jObject));
					}
				}else{
					QqLoginManager.loggedInWithQq=false;
					if(owner.listener!=null){
						// A reply without failureReasons throws here and goes to the catch, so no
						// toast is shown and onCancel is not called.
						final String failureReasons=jObject.getString("failureReasons");
						owner.activity.runOnUiThread(new LoginFailureTask(this, failureReasons));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			QqLoginManager.loggedInWithQq=false;
		}finally{
			// This needs owner.activity to be non-null. Otherwise the exception from the finally
			// block replaces any earlier outcome and the dialog stays open.
			owner.activity.runOnUiThread(new DismissDialogTask(this,loadingDialog));
		}
	}
}
