/*
 * Dismisses the activity's store dialog and then calls setupShop.
 */
package com.melvavan.team.yiqi.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final ChatRoomActivity activity;
	DismissDialogListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public void onClick(View v) {
		activity.storeDialog.dismiss();
		activity.setupShop();
	}
}
