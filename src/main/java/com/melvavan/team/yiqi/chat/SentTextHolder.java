/*
 * Builds and binds one plain sent text row from the shared to-message layout. bind shows the whole
 * content as it is, with no field splitting, next to the date and avatar. Avatar taps and long
 * presses on the bubble go to the adapter with the position kept from the latest bind.
 */
package com.melvavan.team.yiqi.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.ChatMessage;

public class SentTextHolder implements View.OnClickListener,
			   View.OnLongClickListener {

	final ChatRoomAdapter adapter;
	View view;
	
	TextView messageText;
	ImageView headImage;
	TextView dateText;
	
	int position;
	
	public SentTextHolder(ChatRoomAdapter parent) {
		
		adapter = parent;
		
		view = adapter.inflater.inflate(R.layout.chatroom_to_msg_type_01, null);
		view.setTag(R.layout.chatroom_to_msg_type_01, this);
		
		messageText = (TextView) view.findViewById(R.id.textmsg);
		headImage = (ImageView) view.findViewById(R.id.headimage);
		dateText = (TextView) view.findViewById(R.id.date);
		
		// The message text must sit directly inside a LinearLayout, or this cast throws.
		if(adapter.longClickEnabled)
			((LinearLayout)messageText.getParent()).setOnLongClickListener(this);
		
		headImage.setOnClickListener(this);
	}

	public void bind(int position, ChatMessage msg) {
		
		this.position = position;
		
		String textmsg = msg.getContent();
		
		messageText.setText(textmsg);
		
		dateText.setText(msg.getDate());
		
		headImage.setImageBitmap(msg.getHeadBitmap());
	}

	@Override
	public void onClick(View v) {
		// Only the avatar has this listener, so every click here is an avatar tap.
		adapter.onMessageClick(position);
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.longClickHandler.showMenu(v, position);
		return true;
	}
}
