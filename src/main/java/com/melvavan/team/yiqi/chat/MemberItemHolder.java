/*
 * Row holder for a room member list. The constructor inflates the row and tags it with itself so
 * MemberListAdapter can find it on reuse. bind fills in the name, avatar and a role label for the
 * member at the given position.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppAppService;

public final class MemberItemHolder {

	int position;
	final MemberListAdapter adapter;
	View rootView;
	TextView nameText;
	TextView ownerText;
	ImageView headImage;
	String flag;

	public MemberItemHolder(MemberListAdapter adapter) {
		this.adapter = adapter;

		this.flag = "0";
		this.rootView = this.adapter.inflater.inflate(R.layout.chat_room_members_item, null);
		this.rootView.setTag(this);

		this.headImage = (ImageView) rootView.findViewById(R.id.headimage);
		this.nameText = (TextView) rootView.findViewById(R.id.name);
		this.ownerText = (TextView) rootView.findViewById(R.id.txtOwner);
	}

	public void bind(int position, String name, Bitmap headLarge,
			String affiliation, String flag) {

		this.flag = flag;
		this.nameText.setText(name);
		this.position = position;
		FriendInfo friendInfo = adapter.getMember(position);

		// A null avatar leaves whatever bitmap a reused row showed before.
		if (headLarge != null) {
			this.headImage.setImageBitmap(headLarge);
		}

		// Owner flag "1" is checked before the self test. The owner's name turns red with a
		// "guide" label, the current user's account gets a "self" label, and everyone else gets an
		// empty label.
		if (affiliation.equals("1")) {
			this.nameText.setTextColor(Color.rgb(255, 0, 0));
			this.ownerText.setVisibility(View.VISIBLE);
			this.ownerText.setText("导游");
		} else if (friendInfo.getAccount().equals(XmppAppService.currentUser)) {
			this.nameText.setTextColor(Color.parseColor("#FF666666"));
			this.ownerText.setText("自己");
			this.ownerText.setVisibility(View.VISIBLE);
		} else {
			this.nameText.setTextColor(Color.parseColor("#FF666666"));
			this.ownerText.setVisibility(View.GONE);
			this.ownerText.setText("");
			this.ownerText.setVisibility(View.VISIBLE);
		}
	}
}
