/*
 * Reacts to messages posted after an album scan. Every message hides the scanning text, and code 1
 * also refreshes the activity's adapter.
 */
package com.melvavan.team.controller.huiyi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melvavan.team.R;

class AlbumHandler extends Handler {
	final EditYjAlbumActivity activity;

	AlbumHandler(EditYjAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.findViewById(R.id.scaning_text)
				.setVisibility(View.GONE);
		switch (msg.what) {
		case 1:
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
