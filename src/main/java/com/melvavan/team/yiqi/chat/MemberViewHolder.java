/*
 * Shows one member row and reports its clicks. bind fills in the name, loads the head image from
 * its URL, and chooses between an owner label, a friend label and an add-friend button. A click on
 * the head image or on the button posts a message to the adapter's handler. The message carries
 * the matching what code and the row's flat list position under "position", which getChildIndex
 * can turn into an index within a group.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

public final class MemberViewHolder implements View.OnClickListener {

	final MemberListAdapter2 adapter;
	
	View rootView;
	ImageView headImage;
	TextView nameView;
	TextView ownerView;
	CharSequence ownerLabel;
	Button addOrRemoveButton;

	int position;
	String friendState;

	public MemberViewHolder(MemberListAdapter2 adapter) {
		this.adapter = adapter;
		friendState = "0";
		rootView = adapter.inflater.inflate(R.layout.chat_room_members_item, null);
		rootView.setTag(this);
		
		headImage = (ImageView) rootView.findViewById(R.id.headimage);
		nameView = (TextView) rootView.findViewById(R.id.name);
		ownerView = (TextView) rootView.findViewById(R.id.txtOwner);
		// The layout's own text is saved so that it can be put back on owner rows after a reused
		// view has shown the friend label.
		ownerLabel = ownerView.getText();
		addOrRemoveButton = (Button) rootView.findViewById(R.id.btnAddOrRemoveFriend);
		
		addOrRemoveButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
	}

	public void bind(int pos, String n, String headUrl,
			final String ownerFlag, final String fs) {
		position = pos;
		friendState = fs;
		
		nameView.setText(n);
		MyApplication.imageLoader.displayImage(headUrl, headImage);

		// ownerFlag and fs must not be null. Each branch sets the colour, the label and the button
		// visibility again because the view may have shown another member before.
		if (ownerFlag.equals("1")) {
			nameView.setTextColor(Color.rgb(255, 0, 0));
			ownerView.setText(ownerLabel);
			ownerView.setVisibility(View.VISIBLE);
			addOrRemoveButton.setVisibility(View.GONE);
		}

		else {
			nameView.setTextColor(Color.parseColor("#FF666666"));
			if (fs.equals("0")) {
				ownerView.setVisibility(View.GONE);
				addOrRemoveButton.setVisibility(View.VISIBLE);
				addOrRemoveButton.setText("加为好友");
			} else {
				ownerView.setText("好友");
				ownerView.setVisibility(View.VISIBLE);
				addOrRemoveButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Message msg;
		Bundle bundle;
		
		switch (v.getId()) {
		case R.id.headimage:
			msg = new Message();
			bundle = new Bundle();
			bundle.putInt("position", position);
			
			msg.what = adapter.headWhat;
			msg.setData(bundle);
			adapter.handler.sendMessage(msg);
			break;
		case R.id.btnAddOrRemoveFriend:
			msg = new Message();
			bundle = new Bundle();
			bundle.putInt("position", position);

			msg.what = adapter.addOrRemoveWhat;
			msg.setData(bundle);
			adapter.handler.sendMessage(msg);
			break;
		}
	}

}
