/*
 * Renders one chat message whose text may hold expression codes, turning the text part into a
 * spannable with inline expressions. bind reads the message map from the chat room by position and
 * records that position. A later click on the clear icon then calls showDeleteDialog for that same
 * message, while a click on the head image calls openGuideCenter. The holder stores itself as its
 * root view's tag so that a recycled row can be bound again.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.yiqi.chat2.ExpressionUtils;

import java.util.HashMap;

public class EmojiTextMsgHolder implements View.OnClickListener {
	
	final ChatRoomActivity2 chatRoom;
	View rootView;
	TextView nameView, msgView, dateView;
	ImageView headImage, clearIcon;
	
	int position;
	
	public EmojiTextMsgHolder(ChatRoomActivity2 c) {
		chatRoom = c;
		
		rootView = chatRoom.inflater.inflate(R.layout.chatroom_from_msg_type_01, null);
		rootView.setTag(this);
		
		nameView = (TextView) rootView.findViewById(R.id.name);
        msgView = (TextView) rootView.findViewById(R.id.textmsg);
        headImage = (ImageView) rootView.findViewById(R.id.headimage);     	
        dateView = (TextView) rootView.findViewById(R.id.date);
        clearIcon = (ImageView) rootView.findViewById(R.id.icon_clear);
        
        headImage.setOnClickListener(this);
        if (!chatRoom.readOnly) {
        	clearIcon.setVisibility(View.VISIBLE);
        	clearIcon.setOnClickListener(this);
        }
	}

	public void bind(int position) {
    	HashMap<String, Object> item = chatRoom.getMessage(position);
    	String nickname = item.get("nickname").toString();
    	String[] body = item.get("body").toString().split("§\\|");
    	String dateStr = item.get("dateStr").toString();
    	Bitmap headImageObj = (Bitmap) item.get("headImage");               
    	this.position = position;
    	
    	// The pattern matches the codes [/f000] to [/f099] and [/f100] to [/f107]. The body is
    	// split on the two-character separator §|, and part 2 must exist, so a body with fewer
    	// than three parts throws ArrayIndexOutOfBoundsException.
    	SpannableString spannableString = ExpressionUtils.buildExpressionText(
                chatRoom.activity, true, body[2], 
                "\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");

        msgView.setText(spannableString);	
        dateView.setText(dateStr);        
        
        if (item.get("sender").toString().startsWith(ChatRoomActivity.currentRoom.getRoomOwner()))
        	nameView.setText(nickname);
        else
        	nameView.setText("群主转发: " + nickname);
        
        headImage.setImageBitmap(headImageObj);
        
		// Position 0 never shows the clear icon. Every other row shows it and gets the listener,
		// whatever readOnly was when the holder was built.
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
