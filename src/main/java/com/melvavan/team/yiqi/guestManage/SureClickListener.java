/*
 * Posts the adapter's messageWhat with the holder's current position as arg1 when clicked, and
 * does nothing while no handler is set.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;

class SureClickListener implements View.OnClickListener {
	final GuestViewHolder holder;

	SureClickListener(GuestViewHolder holder) {
		this.holder = holder;
	}

	public void onClick(View v) {
		if (holder.adapter.handler != null) {
			holder.adapter.handler.sendMessage(holder.adapter.handler.obtainMessage(
					holder.adapter.messageWhat, holder.position, 0));
		}
	}
}
