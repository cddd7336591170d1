/*
 * Phone icon click listener that reads the "phone" and "name" entries of the guest map at the
 * holder's current position and passes them, with the adapter's context, to PhoneCallHelper's call
 * confirmation.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;

import com.melvavan.team.model.PhoneCallHelper;

import java.util.HashMap;

class PhoneCallListener2 implements View.OnClickListener
{
	final GuestInviteHolder holder;

	PhoneCallListener2(GuestInviteHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		PhoneCallHelper.showCallConfirm((String)((HashMap)holder.adapter.guests.get(holder.position)).get("phone"),
			(String)((HashMap)holder.adapter.guests.get(holder.position)).get("name"),
			holder.adapter.context);
	}
}
