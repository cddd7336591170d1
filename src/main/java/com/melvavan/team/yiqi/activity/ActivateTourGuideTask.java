/*
 * Sends a one-off form POST in the background that activates the tour guide for one chat room,
 * using the shared MyApplication.httpClient. The constructor stores the room id, doInBackground
 * posts it, and the pre- and post-execute hooks only call their super methods.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

import com.melvavan.team.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

class ActivateTourGuideTask extends
		AsyncTask<Void, Void, Void> {
	final ChatRoomRegistry owner;

	private String roomId = "";

	public ActivateTourGuideTask(ChatRoomRegistry owner, String roomId) {
		super();
		this.owner = owner;
		this.roomId = roomId;
	}

	/**
	 * Sends roomID as a UTF-8 form field; the result of execute is discarded and any failure is
	 * only printed, so no caller learns whether activation worked.
	 */
	private void activateTourGuide() {
		try {
			HttpPost httpPost = new HttpPost(
					"http://app.tourapp.example/TourGuideInfo_activeTourGuide.do");
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("roomID", roomId));
			httpPost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			MyApplication.httpClient
					.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		activateTourGuide();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
