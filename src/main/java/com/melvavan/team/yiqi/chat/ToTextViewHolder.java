/*
 * Builds and binds one outgoing text row for ChatMessageAdapter. bind reads the message from the
 * adapter's session and passes content field 2, with the bracketed-code pattern, to
 * ExpressionUtils for the SpannableString shown. It also sets the time and avatar; only the head
 * image is clickable.
 */
package com.melvavan.team.yiqi.chat;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat2.ExpressionUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

public class ToTextViewHolder implements View.OnClickListener{
	final ChatMessageAdapter adapter;
	View itemView;
	TextView textMessage;
	ImageView headImage;
	TextView dateText;
	int position;
	
	public ToTextViewHolder(final ChatMessageAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chat_to_msg_type_01, null);
		itemView.setTag(this);
		textMessage=(TextView)itemView.findViewById(R.id.textmsg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);
        headImage.setOnClickListener(this);
	}
	
	public void bind(int position){
		this.position=position;

		ChatMessage2 message=adapter.session.getMessage(position);
        String[] array=message.getContent().split("§\\|");
        // Same pattern as the incoming text holder: "[/f000]" to "[/f107]", with no code above
        // 107.
        SpannableString spannableString= ExpressionUtils.buildExpressionText(adapter.activity, true, array[2], "\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");

        textMessage.setText(spannableString);

		dateText.setText(message.getTime());

        // A preset right-side avatar bitmap is used if set; otherwise the logged-in user's photo
        // is loaded.
        if(adapter.rightAvatar!=null) headImage.setImageBitmap(adapter.rightAvatar);
        else{
            String headImageUrl= AppSession.user.getMemberPhoto();
            MyApplication.imageLoader.displayImage(headImageUrl,headImage,adapter.imageOptions);
        }
	}

    @Override
    public void onClick(View v){
        if(CommonUtils.isRapidClick()) return ;
        switch(v.getId()){
            case R.id.headimage:
                adapter.openMemberHome(this.position);
                break;
        }
    }
}
