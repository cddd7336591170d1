/*
 * Builds and binds one row for an incoming text message of kind 01. bind takes content field 2 and
 * passes it, with a pattern matching bracketed codes, to ExpressionUtils to get the
 * SpannableString shown in the row. The holder is tagged on its row under the layout id so it can
 * be reused.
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

public class FromSpanTextViewHolder implements View.OnClickListener, View.OnLongClickListener{
	final ChatRoomAdapter adapter;
	View itemView;
	TextView nameText;
	TextView textMessage;
	ImageView headImage;
	TextView dateText;
	int position;

	public FromSpanTextViewHolder(final ChatRoomAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chatroom_from_msg_type_01, null);
		itemView.setTag(R.layout.chatroom_from_msg_type_01, this);
		nameText=(TextView)itemView.findViewById(R.id.name);
		textMessage=(TextView)itemView.findViewById(R.id.textmsg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);

        // The cast needs the text view's parent to be a LinearLayout in this layout; the parent,
        // not the text view itself, takes the long click.
        if(this.adapter.longClickEnabled)
            ((LinearLayout)textMessage.getParent()).setOnLongClickListener(this);

        headImage.setOnClickListener(this);
	}
	
	public void bind(int position, ChatMessage message){
		this.position=position;
		String[] array=message.getContent().split("§\\|");
        // The pattern matches "[/f000]" to "[/f099]" and "[/f100]" to "[/f107]", 108 codes in all;
        // "[/f108]" is not matched.
        SpannableString spannableString= ExpressionUtils.buildExpressionText(adapter.activity, true, array[2], "\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");

        textMessage.setText(spannableString);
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
