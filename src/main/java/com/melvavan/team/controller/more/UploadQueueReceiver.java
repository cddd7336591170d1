/*
 * Broadcast receiver that redraws the upload queue list and shows the empty view only when the
 * adapter has no rows.
 */
package com.melvavan.team.controller.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class UploadQueueReceiver extends BroadcastReceiver {
	final UploadQueueActivity owner;

	UploadQueueReceiver(UploadQueueActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.adapter.notifyDataSetChanged();
		owner.emptyView.setVisibility(owner.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}
}
