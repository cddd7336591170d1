/*
 * Invite button click listener that posts the adapter's messageWhat with the holder's current
 * position as arg1, and does nothing while no handler is set.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;

class InviteClickListener implements View.OnClickListener
{
	final GuestInviteHolder holder;

	InviteClickListener(GuestInviteHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		if(holder.adapter.handler != null)
		{
			holder.adapter.handler.sendMessage(holder.adapter.handler.obtainMessage(holder.adapter.messageWhat, holder.position, 0));
		}
	}
}
