/*
 * Flips the guest's "select" entry between "true" and "false" when clicked. It reports the new
 * state to the adapter's handler as arg1 (1 for selected, 0 for not), then has the holder redraw
 * through updateArrivedState.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;

import java.util.HashMap;

class SelectToggleListener implements View.OnClickListener {
	final GuestMusterItemHolder owner;

	SelectToggleListener(GuestMusterItemHolder holder) {
		owner = holder;
	}

	public void onClick(View view) {
		// Any value other than "true", including a missing entry, counts as unselected.
		if ("true".equals(((HashMap) owner.adapter.guestList.get(owner.position)).get("select"))) {
			((HashMap) owner.adapter.guestList.get(owner.position)).put("select", "false");

			if (owner.adapter.handler != null) {
				owner.adapter.handler.sendMessage(owner.adapter.handler.obtainMessage(owner.adapter.handlerMessageCode, 0, 0));
			}
		} else {
			((HashMap) owner.adapter.guestList.get(owner.position)).put("select", "true");
			owner.adapter.handler.sendMessage(owner.adapter.handler.obtainMessage(owner.adapter.handlerMessageCode, 1, 0));
		}

		owner.updateArrivedState(owner.position);
	}
}
