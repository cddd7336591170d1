/*
 * Sends one group member's pending invite to the sendInvite endpoint in the background. The value
 * comes from AppSession.user.getInvite(groupMemberId), and nothing is sent when it is empty. A
 * server statusCode of "1" removes the invite from the session through removeInvite. Failures are
 * only printed and leave the invite in place.
 */
package com.melvavan.team.yiqi.guestManage;

import android.os.AsyncTask;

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

public class SendInviteTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Key passed to getInvite and removeInvite; MusterHandler supplies the activity's roomId.
	 */
	private String groupMemberId = "";

	public SendInviteTask(String groupMemberId) {
		this.groupMemberId = groupMemberId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		sendInvite();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onSendInviteFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onSendInviteFinished(Void result) {
		super.onPostExecute(result);
	}

	private void sendInvite() {
		if (!AppSession.user.getInvite(groupMemberId).isEmpty()) {
			HttpPost ifsHttpPost = new HttpPost(
					"http://app.grouptrip.example/GroupInfo_sendInvite.do");

			try {
				// 创建参数队列
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The request sends the stored invite value, not groupMemberId itself.
				nameValuePairs.add(new BasicNameValuePair("groupMemberID",
						AppSession.user.getInvite(groupMemberId)));
				nameValuePairs.add(new BasicNameValuePair("tick", System
						.currentTimeMillis() + ""));

				UrlEncodedFormEntity entitys = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				ifsHttpPost.setEntity(entitys);
				HttpResponse response;
				response = MyApplication.httpClient.execute(ifsHttpPost);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils
							.toString(response.getEntity());
					JSONObject inforObject = new JSONObject(strResult);
					String statusCode = inforObject.getString("statusCode");
					if ("1".equals(statusCode)) {
						AppSession.user.removeInvite(groupMemberId);
					}
				} else if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
