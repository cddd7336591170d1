/*
 * Reads phone and name from the guest HashMap at the holder's current position when clicked. It
 * passes them, with the adapter's context, to PhoneCallHelper.showCallConfirm.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;

import com.melvavan.team.model.PhoneCallHelper;

import java.util.HashMap;

class PhoneCallListener implements View.OnClickListener {
	final GuestMusterItemHolder owner;

	PhoneCallListener(GuestMusterItemHolder holder) {
		owner = holder;
	}

	public void onClick(View view) {
		PhoneCallHelper.showCallConfirm(
				(String) ((HashMap) owner.adapter.guestList.get(owner.position)).get("phone"),
				(String) ((HashMap) owner.adapter.guestList
						.get(owner.position)).get("name"), owner.adapter.context);
	}
}
