/*
 * Maps the checked radio button to the pending status string: radio0 gives "0" and radio1 gives
 * "1". Any other id leaves pendingStatus as it was.
 */
package com.melvavan.team.yiqi.activity;

import android.widget.RadioGroup;

import com.melvavan.team.R;

class ChatRoomRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ChatRoomActivity activity;

	ChatRoomRadioListener(ChatRoomActivity chatRoomActivity) {
		this.activity=chatRoomActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			activity.pendingStatus = "0";
			break;
		case R.id.radio1:
			activity.pendingStatus = "1";
		}
	}
}
