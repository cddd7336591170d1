/*
 * Posts the current member's ID to the join-group notice endpoint in the background. It hands the
 * returned noticeList string to the Handler the caller supplied. doInBackground does all the work,
 * and the post-execute hook adds nothing. Any failure, such as a network error, a non-200 status
 * or a missing JSON field, is caught and printed, so the handler then gets no message.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FetchNoticeTask extends AsyncTask<Void, Void, Void> {
	private Handler handler = null;
	private int messageWhat = 0;

	public FetchNoticeTask(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fetchNotice();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onNoticeFetched(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onNoticeFetched(Void result) {
		super.onPostExecute(result);
	}

	private void fetchNotice() {
		HttpPost ifsHttpPost = new HttpPost(
				"http://app.grouptrip.example/GroupInfo_getJoinGroupNotice4Member.do");

		try {
			// 创建参数队列
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberID", AppSession.user
					.getMemberId()));
			// The tick parameter carries the current time in milliseconds, so each request body
			// differs.
			nameValuePairs.add(new BasicNameValuePair("tick", System
					.currentTimeMillis() + ""));

			UrlEncodedFormEntity entitys = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			ifsHttpPost.setEntity(entitys);
			HttpResponse response;
			response = MyApplication.httpClient.execute(ifsHttpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject inforObject = new JSONObject(strResult);
				String statusCode = inforObject.getString("statusCode");
				// Only statusCode "1" produces a message; any other code ends silently.
				if ("1".equals(statusCode)) {
					String noticeList = inforObject.getString("noticeList");
					// With a null handler the request still runs, but its result is dropped.
					if (handler != null) {
						// The message carries messageWhat as what and the raw noticeList string as
						// obj, unparsed.
						Message msg = handler.obtainMessage(messageWhat, noticeList);
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
