/*
 * Sends one HTTP form POST off the UI thread that reports a room as active, through the
 * application's shared HTTP client. The room id goes in the "roomID" form field, UTF-8 encoded.
 * The server's reply is never read, and any failure is only printed.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

import com.melvavan.team.MyApplication;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

class ActivateRoomTask extends AsyncTask<Void, Void, Void> {
    final GroupListActivity activity;
    private String roomId = "";

    public ActivateRoomTask(GroupListActivity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    /**
     * Runs on the AsyncTask worker thread, so the blocking HTTP call stays off the UI thread.
     * Returns null because the task produces no result.
     */
    protected Void doInBackground(Void... params) {
        this.postActivation();
        return null;
    }

    private void postActivation() {
        try {
            HttpPost post = new HttpPost("http://app.tourguide.example/TourGuideInfo_activeTourGuide.do");
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("roomID", this.roomId));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // The response is discarded, so the caller cannot tell whether the activation took
            // effect.
            MyApplication.httpClient.execute(post);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
