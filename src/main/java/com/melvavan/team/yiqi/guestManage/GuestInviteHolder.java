/*
 * Row holder for the invite list that caches a row's views. bind() records the row position, sets
 * the name, and sets the invite button's text, background and clickability from flags in the
 * guest's map. Both click listeners read the holder's position field when clicked, not when
 * created, so a recycled holder that is rebound to a new row reports the new position.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.HashMap;

// holder class: updates the invite button appearance and binds click events
class GuestInviteHolder
{
	public GuestInviteHolder(GuestListAdapter adapter, View view)
	{
		this.adapter = adapter;
		nameText = (TextView) view.findViewById(R.id.textName);
		inviteText = (TextView) view.findViewById(R.id.textInvite);
		inviteLayout = (LinearLayout) view.findViewById(R.id.layoutInvite);
		phoneImage = (ImageView) view.findViewById(R.id.imagePhone);
	}

	private void updateInviteButton() // update button display status
	{
		// The joined-group flag is checked first and wins over the invited flag; the button stays
		// clickable for an SMS invite only when neither flag equals "1".
		if("1".equals(((HashMap)adapter.guests.get(position)).get("isAddGroup")))
		{
			inviteText.setText("已入群");
			inviteLayout.setBackgroundResource(R.drawable.button_background_green);
			inviteLayout.setClickable(false);
		}
		else if("1".equals(((HashMap)adapter.guests.get(position)).get("isAddInvite")))
		{
			inviteText.setText("已邀请");
			inviteLayout.setBackgroundResource(R.drawable.button_shape_circulal_gray);
			inviteLayout.setClickable(false);
		}
		else
		{
			inviteText.setText("短信邀请");
			inviteLayout.setBackgroundResource(R.drawable.button_shape_circulal_yellow);
			inviteLayout.setClickable(true);
		}
	}

	public void bind(int pos) // bind status of a list item
	{
		this.position = pos;

		nameText.setText(adapter.buildDisplayName(this.position));

		updateInviteButton();

		phoneImage.setOnClickListener(new PhoneCallListener2(this));
		inviteLayout.setOnClickListener(new InviteClickListener(this));
	}

	final GuestListAdapter adapter;
	int position;
	private TextView nameText;
	private TextView inviteText;
	private LinearLayout inviteLayout;
	private ImageView phoneImage;
}
