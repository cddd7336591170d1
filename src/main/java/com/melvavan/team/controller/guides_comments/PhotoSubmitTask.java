/*
 * Sends the built photo form to the server from AsyncTask's worker thread via postPhotoParams.
 * Then, on the UI thread, it sends message 5 to the caller's handler if one is set.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.AsyncTask;

class PhotoSubmitTask extends AsyncTask<Void, Void, Void> {
    final PhotoUploader owner;

    PhotoSubmitTask(PhotoUploader this$0) {
        owner = this$0;
    }

    protected Void postInBackground(Void... params) {
        owner.postPhotoParams();
        return null;
    }

    protected void onPostDone(Void v) {
        super.onPostExecute(v);
        // Message 5 goes out whether or not the post succeeded; the outcome reaches
        // callbackHandler separately through messageHandler as code 2 or 3.
        if (owner.callbackHandler != null)
            owner.callbackHandler.sendEmptyMessage(5);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return postInBackground(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onPostDone(v);
    }
}
