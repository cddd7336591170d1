/*
 * Renders a plain text chat message in the same layout as the expression holder, showing the whole
 * body string without splitting it. bind reads the message map for a position, fills in the name,
 * date and head image, and records the position. A click on the clear icon then calls
 * showDeleteDialog for that message, and a click on the head image calls openGuideCenter.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;

import java.util.HashMap;

public class TextMsgHolder implements View.OnClickListener {
	
	final ChatRoomActivity2 chatRoom;
	View rootView;
	TextView nameView, msgView, dateView;
	ImageView headImage, clearIcon;
	
	int position;
	
	public TextMsgHolder(ChatRoomActivity2 c) {
		chatRoom = c;
		
		rootView = chatRoom.inflater.inflate(R.layout.chatroom_from_msg_type_01, null);
		rootView.setTag(this);
		
		nameView = (TextView) rootView.findViewById(R.id.name);
        msgView = (TextView) rootView.findViewById(R.id.textmsg);
        headImage = (ImageView) rootView.findViewById(R.id.headimage);     	
        dateView = (TextView) rootView.findViewById(R.id.date);
        clearIcon = (ImageView) rootView.findViewById(R.id.icon_clear);
        
        headImage.setOnClickListener(this);
        // The click listener is attached here when the room allows deletion, and again in bind()
        // whenever the icon is shown.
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

        msgView.setText(item.get("body").toString());		                
        dateView.setText(dateStr);        
        
        // A sender whose id starts with the current room owner's id shows the bare nickname, and
        // every other sender gets the fixed prefix. The map must hold nickname, dateStr, body and
        // sender, or toString throws NullPointerException.
        if (item.get("sender").toString().startsWith(ChatRoomActivity.currentRoom.getRoomOwner()))
        	nameView.setText(nickname);
        else
        	nameView.setText("群主转发: " + nickname);
        
        headImage.setImageBitmap(headImageObj);
        
		// Row 0 never shows a clear icon, so the first message cannot be deleted from here.
		if (position == 0)
			clearIcon.setVisibility(View.GONE);
		else {
			clearIcon.setVisibility(View.VISIBLE);
			clearIcon.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimage:
			chatRoom.openGuideCenter();
			break;
		case R.id.icon_clear:
			chatRoom.showDeleteDialog(position);
			break;
		}
	}
}
