/*
 * Loads the user's signature in the background through owner.loadSignature; on completion it shows
 * the signature if non-empty and clears owner.signatureLoading either way.
 */
package com.melvavan.team.yiqi.activity;

import android.os.AsyncTask;

import com.melvavan.team.util.AppSession;

class LoadSignatureTask extends AsyncTask<Void, Void, Void> {
	final ChatRoomRegistry owner;

	LoadSignatureTask(ChatRoomRegistry owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		owner.loadSignature();

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (!AppSession.user.getSignature().isEmpty())
			owner.signatureText.setText(AppSession.user.getSignature());
		owner.signatureLoading = false;
	}
}
