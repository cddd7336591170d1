/*
 * Builds and binds one sent text row whose text may contain expression tokens. bind takes the
 * third §|-separated field of the content. ExpressionUtils turns matching tokens in it into a
 * styled SpannableString. Only the avatar takes plain taps, and long presses on the bubble open
 * the adapter's menu.
 */
package com.melvavan.team.yiqi.chat;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.chat2.ExpressionUtils;
import com.melvavan.team.yiqi.model.ChatMessage;

public class SentFaceTextHolder implements View.OnClickListener,
			   		View.OnLongClickListener{
	
	final ChatRoomAdapter adapter;
	View view;
	
	TextView messageText;
	ImageView headImage;
	TextView dateText;
	
	int position;
	
	public SentFaceTextHolder(ChatRoomAdapter parent) {
		
		adapter = parent;
		
		view = adapter.inflater.inflate(R.layout.chatroom_to_msg_type_01, null);
		// This uses the same layout and tag key as SentTextHolder, so both holder kinds are stored
		// under one key.
		view.setTag(R.layout.chatroom_to_msg_type_01, this);
		
		messageText = (TextView) view.findViewById(R.id.textmsg);
		headImage = (ImageView) view.findViewById(R.id.headimage);
		dateText = (TextView) view.findViewById(R.id.date);
		
		if(adapter.longClickEnabled)
			((LinearLayout)messageText.getParent()).setOnLongClickListener(this);
		
		headImage.setOnClickListener(this);
	}

	public void bind(int position, ChatMessage msg) {
		
		this.position = position;
		
		String textmsg = msg.getContent();
		
		String[] msgArray=textmsg.split("§\\|");
		// The pattern matches [/f000] through [/f099] and [/f100] through [/f107]. Content with
		// fewer than three fields throws here.
		SpannableString spannableString = ExpressionUtils.buildExpressionText(adapter.activity, 
				      true, msgArray[2] ,"\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");
		
		messageText.setText(spannableString);
		dateText.setText(msg.getDate());
		headImage.setImageBitmap(msg.getHeadBitmap());
	}

	@Override
	public void onClick(View v) {
		adapter.onMessageClick(position);
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.longClickHandler.showMenu(v, position);
		return true;
	}
}
