/*
 * Renders a chat message that shares a travel note. bind splits the body on §| and takes part 2 as
 * the travel id, part 3 as the cover image URL and part 4 as the title, which is shown after a
 * fixed prefix. The cover loads through the application's image loader, with a new
 * TravelCoverLoadListener on each bind driving the progress layout. Clicks that are not flagged as
 * rapid open YoujiDetailActivity for the stored id, call openGuideCenter, or call showDeleteDialog
 * for the bound position.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.HashMap;

public class TravelMsgHolder implements View.OnClickListener {

	final ChatRoomActivity2 chatRoom;
	View rootView;
	TextView titleView, nameView, dateView;
	ImageView headImage, clearIcon, coverImage;
	LinearLayout progressLayout;
	
	String travelId;
	int position;
	
	public TravelMsgHolder(ChatRoomActivity2 c) {
		chatRoom = c;
		
		rootView = chatRoom.inflater.inflate(R.layout.chatroom_from_msg_type_03, null);
		rootView.setTag(this);
		
		coverImage = (ImageView) rootView.findViewById(R.id.coverimg);
		headImage = (ImageView) rootView.findViewById(R.id.headimage);
    	dateView = (TextView) rootView.findViewById(R.id.date);
    	nameView = (TextView) rootView.findViewById(R.id.name);
		clearIcon = (ImageView) rootView.findViewById(R.id.icon_clear);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.progressBarDiv);
		titleView = (TextView) rootView.findViewById(R.id.title);
		
        coverImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
        if (!chatRoom.readOnly) {
        	clearIcon.setVisibility(View.VISIBLE);
        	clearIcon.setOnClickListener(this);
        }
	}

	public void bind(int position) {
		HashMap<String, Object> item = chatRoom.getMessage(position);
		String nickname = item.get("nickname").toString();
    	String dateStr = item.get("dateStr").toString();
    	Bitmap headImageObj = (Bitmap) item.get("headImage");  
    	this.position = position;
    	
    	// The body needs at least five §|-separated parts; with fewer, reading part 4 for the
    	// title throws ArrayIndexOutOfBoundsException.
    	String[] body = item.get("body").toString().split("§\\|");
		travelId = body[2];
		
		titleView.setText("游记: " + body[4]);
		headImage.setImageBitmap(headImageObj);
		dateView.setText(dateStr);
		
		if (item.get("sender").toString().startsWith(ChatRoomActivity.currentRoom.getRoomOwner()))
        	nameView.setText(nickname);
        else
        	nameView.setText("群主转发: " + nickname);
		
		MyApplication.imageLoader.displayImage(body[3], coverImage, 
				chatRoom.imageOptions, new TravelCoverLoadListener(this));
		
        // Position 0 hides the clear icon, and every other row shows it whatever readOnly was.
        if (position == 0)
			clearIcon.setVisibility(View.GONE);
		else {
			clearIcon.setVisibility(View.VISIBLE);
			clearIcon.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick())
			return;
		switch (v.getId()) {
		case R.id.headimage:
			chatRoom.openGuideCenter();
			break;
		case R.id.icon_clear:
			chatRoom.showDeleteDialog(position);
			break;
		case R.id.coverimg:
			Bundle bundle = new Bundle();
			
			// The detail screen receives the member number from AppSession.user together with the
			// travel id stored by the last bind.
			bundle.putString("MemberNo", AppSession.user.getMemberNo());
			bundle.putString("TravelsID", travelId);
			Intent i = new Intent(chatRoom.activity, YoujiDetailActivity.class);
			i.putExtras(bundle);
			chatRoom.activity.startActivity(i);
			// The transition must directly follow startActivity in order to apply to the screen
			// that was just started.
			chatRoom.activity.overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_right);		
			break;
		}
	}
}
