/*
 * Builds and binds one outgoing travel-entry row for ChatMessageAdapter. bind reads content fields
 * 2 to 4 as the travel id, cover URL and title, loads the cover with a ToTravelImageLoadListener,
 * and keeps the id for onClick. A cover click opens YoujiDetailActivity for that id, and a head
 * click goes to openMemberHome.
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
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

public class ToTravelViewHolder implements View.OnClickListener{
	final ChatMessageAdapter adapter;
	View itemView;
	ImageView headImage,coverImage;
	TextView dateText,titleText;
    /**
     * Set by bind and read by onClick, so a click opens the entry last bound to this row.
     */
    String travelId;
    LinearLayout progressLayout;
	int position;
	
	public ToTravelViewHolder(final ChatMessageAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chat_to_msg_type_03, null);
        itemView.setTag(this);
		coverImage=(ImageView)itemView.findViewById(R.id.coverimg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);
        titleText=(TextView)itemView.findViewById(R.id.title);
        progressLayout=(LinearLayout)itemView.findViewById(R.id.progressBarDiv);
        coverImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
	}
	
	public void bind(int position){
		this.position=position;
		
		ChatMessage2 message=adapter.session.getMessage(position);
        // Needs at least five "§|"-separated fields, or reading array[4] throws.
        String[] array=message.getContent().split("§\\|");
        travelId=array[2];
        // The title is shown after a fixed label prefix.
        titleText.setText("游记: "+array[4]);

        if(adapter.rightAvatar!=null) headImage.setImageBitmap(adapter.rightAvatar);
        else{
            String headImageUrl= AppSession.user.getMemberPhoto();
            MyApplication.imageLoader.displayImage(headImageUrl,headImage,adapter.imageOptions);
        }

		dateText.setText(message.getTime());
		MyApplication.imageLoader.displayImage(array[3], coverImage,adapter.imageOptions,new ToTravelImageLoadListener(this));
	}

	@Override
	public void onClick(View v){
        // Clicks are ignored whenever CommonUtils.isRapidClick() returns true.
        if(CommonUtils.isRapidClick()) return ;
        switch(v.getId()){
            case R.id.headimage:
                adapter.openMemberHome(this.position);
                break;
            case R.id.coverimg:
                Bundle bundle=new Bundle();
                // The detail screen gets the logged-in user's member number along with the travel
                // id.
                bundle.putString("MemberNo", AppSession.user.getMemberNo());
                bundle.putString("TravelsID",travelId);

                Intent intent=new Intent(adapter.activity, YoujiDetailActivity.class);
                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);
                // Must run right after startActivity for the slide animations to apply to this
                // transition.
                adapter.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
	}
}
