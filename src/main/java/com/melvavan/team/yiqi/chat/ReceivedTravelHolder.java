/*
 * Builds and binds one received chat row that shares a travel entry as a cover picture with a
 * title. bind splits the content on §|, keeps the entry id for clicks and starts an asynchronous
 * cover load. A CoverLoadListener toggles the progress overlay during that load. Tapping the cover
 * opens the entry's detail screen for the signed-in member. Tapping the avatar or long-pressing
 * reports the row position to the adapter.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.ChatMessage;

public class ReceivedTravelHolder implements View.OnClickListener,
				View.OnLongClickListener {

	final ChatRoomAdapter adapter;
	View view;
	
	ImageView coverImage;
	ImageView headImage;
	TextView dateText;
	TextView nameText;
	TextView titleText;
	LinearLayout progressBar;
	
	int position;
	String travelsId;

	public ReceivedTravelHolder(ChatRoomAdapter adapter) {
		
		this.adapter = adapter;
		
		view = adapter.inflater.inflate(R.layout.chatroom_from_msg_type_03, null);
		view.setTag(R.layout.chatroom_from_msg_type_03, this);
		
		coverImage = (ImageView) view.findViewById(R.id.coverimg);
		headImage = (ImageView) view.findViewById(R.id.headimage);
		dateText = (TextView) view.findViewById(R.id.date);
		nameText = (TextView) view.findViewById(R.id.name);
		progressBar = (LinearLayout) view.findViewById(R.id.progressBarDiv);
		titleText = (TextView) view.findViewById(R.id.title);
		
		coverImage.setOnClickListener(this);
		headImage.setOnClickListener(this);
		
		// The cover image must sit directly inside a LinearLayout, or this cast throws.
		if(adapter.longClickEnabled)
			((LinearLayout)coverImage.getParent()).setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.coverimg:
			
			Bundle bundle = new Bundle();
			bundle.putString("MemberNo", AppSession.user.getMemberNo());
			// travelsId stays null until bind has run.
			bundle.putString("TravelsID", travelsId);
			
			Intent intent = new Intent(adapter.activity, YoujiDetailActivity.class);
			intent.putExtras(bundle);
			adapter.activity.startActivity(intent);
			// This must come right after startActivity so the slide animations apply to this
			// transition.
			adapter.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			
			break;
		case R.id.headimage:
			adapter.onMessageClick(position);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.longClickHandler.showMenu(v, position);
		return true;
	}
	
	public void bind(int position, ChatMessage msg) {
		
		this.position = position;
		
		String imgTitle =msg.getContent();
		// Content needs at least five fields: field 2 is the entry id, field 3 the cover URL and
		// field 4 the title.
		String[] dest=imgTitle.split("§\\|");
		travelsId = dest[2];
		
		titleText.setText("游记: "+dest[4]);
		headImage.setImageBitmap(msg.getHeadBitmap());
		dateText.setText(msg.getDate());
		nameText.setText(msg.getSenderName());
		MyApplication.imageLoader.displayImage(dest[3], coverImage, adapter.imageOptions, new CoverLoadListener(this));
	}
}
