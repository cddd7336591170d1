/*
 * Click listener for a row's edit icon that posts the adapter's configured message type with the
 * row position as arg1, sending nothing while no handler has been set.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final GuestListAdapter2 adapter;

	private final int position;

	EditClickListener(GuestListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (adapter.handler != null) {
			adapter.handler.sendMessage(adapter.handler.obtainMessage(
					adapter.messageType, position, 0));
		}
	}
}
