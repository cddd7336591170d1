/*
 * Background thread started by QqLoginManager.bindWeibo. It posts the current member number,
 * weiboType "2", and the QQ openId, nickname and access token to the binding endpoint. The caller
 * receives no outcome: exceptions, such as those from a missing AppSession.user, are printed and
 * swallowed.
 */
package com.melvavan.team.service;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定qq到微博
 */
 class WeiboBindThread extends Thread{
	final QqLoginManager owner;
	public void run(){
		HttpResponse myResponse;
		StringBuffer urlBuffer=new StringBuffer();
		try {
			urlBuffer.append("http://app.tripgroup.example/").append("Weibo_bindingWeibo.do");
			String urlPath=urlBuffer.toString();
			HttpPost post=new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();	
			params.add(new BasicNameValuePair("memberNo",AppSession.user.getMemberNo()));	
			params.add(new BasicNameValuePair("weiboType","2"));
			// The static credentials are read when the thread runs, not when bindWeibo is called,
			// so a login change in between is picked up.
			params.add(new BasicNameValuePair("UID", QqLoginManager.openId));
			params.add(new BasicNameValuePair("name",QqLoginManager.nickName));
			params.add(new BasicNameValuePair("token", QqLoginManager.accessToken));
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			myResponse =MyApplication.httpClient.execute(post);
			int statusCode = myResponse.getStatusLine().getStatusCode();	
		
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	 WeiboBindThread(QqLoginManager qlmanager) {
		super();
		owner=qlmanager;
	}
}
