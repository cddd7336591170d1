/*
 * Builds and binds one row that shows an incoming message's content as plain text. Head-image
 * clicks and, when enabled, long clicks go to the adapter.
 */
package com.melvavan.team.yiqi.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.ChatMessage;

public class FromTextViewHolder implements View.OnClickListener, View.OnLongClickListener{
	final ChatRoomAdapter adapter;
	View itemView;
	TextView nameText;
	TextView textMessage;
	ImageView headImage;
	TextView dateText;
	int position;

	public FromTextViewHolder(final ChatRoomAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chatroom_from_msg_type_01, null);
		// Same layout and tag key as FromSpanTextViewHolder, so ChatRoomAdapter.getView reads
		// either holder from this key.
		itemView.setTag(R.layout.chatroom_from_msg_type_01, this);
		nameText=(TextView)itemView.findViewById(R.id.name);
		textMessage=(TextView)itemView.findViewById(R.id.textmsg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);

        if(this.adapter.longClickEnabled)
            ((LinearLayout)textMessage.getParent()).setOnLongClickListener(this);

        headImage.setOnClickListener(this);
	}
	
	public void bind(int position, ChatMessage message){
		this.position=position;
		
		// The content is shown whole, without splitting on "§|", because the adapter uses this
		// holder for incoming content with no known prefix.
		String content=message.getContent();
		textMessage.setText(content);
		dateText.setText(message.getDate());
		nameText.setText(message.getSenderName());
		headImage.setImageBitmap(message.getHeadBitmap());
	}

	@Override
	public void onClick(View v){
		adapter.onMessageClick(position);
	}

	@Override
	public boolean onLongClick(View view){
		adapter.longClickHandler.showMenu(view, this.position);
		return true;
	}
}
