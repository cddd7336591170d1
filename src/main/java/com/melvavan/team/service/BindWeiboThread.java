/*
 * A background thread posts the logged-in member's Weibo binding to the app server as a UTF-8
 * URL-encoded form, keeping the network call off the caller's thread. The member number comes from
 * AppSession, and the uid, name and token come from WeiboManager's static fields, so those must be
 * filled before start is called, as WeiboAuthCallback does.
 */
package com.melvavan.team.service;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

class BindWeiboThread extends Thread {
    final WeiboManager owner;

    BindWeiboThread(WeiboManager weibomanager) {
        owner = weibomanager;
    }

    public void run() {
        StringBuffer stringbuffer;
        stringbuffer = new StringBuffer();
        try {
        	stringbuffer.append("http://service.travelgroup.example/").append("Weibo_bindingWeibo.do");
            HttpPost httppost = new HttpPost(stringbuffer.toString());
            
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
            nameValuePairList.add(new BasicNameValuePair("weiboType","1"));
            nameValuePairList.add(new BasicNameValuePair("UID", WeiboManager.uid));
            nameValuePairList.add(new BasicNameValuePair("name", WeiboManager.userName));
            nameValuePairList.add(new BasicNameValuePair("token", WeiboManager.accessToken));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
            		nameValuePairList,"utf-8");
            httppost.setEntity(entity);
            HttpClient c=MyApplication.httpClient;
            HttpResponse response = c.execute(httppost);
            
            int statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
