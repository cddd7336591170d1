/*
 * Builds and binds one outgoing picture row for ChatMessageAdapter. bind reads the message from
 * the adapter's session by position and splits it on "§|". It loads the thumbnail from field 2 and
 * keeps a larger-image URL and the location for onClick, which opens ChatPicShowActivity with them
 * or sends head clicks to openMemberHome. The holder is stored as the row's plain tag.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatPicShowActivity;
import com.melvavan.team.yiqi.model.ChatMessage2;

public class ToImageViewHolder implements View.OnClickListener{
	final ChatMessageAdapter adapter;
    String imageUrl,location;
	View itemView;
	ImageView headImage;
	ImageView imageMessage;
	TextView dateText;
    LinearLayout progressLayout;
	int position;
	
	public ToImageViewHolder(final ChatMessageAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chat_to_msg_type_02, null);
        itemView.setTag(this);
		imageMessage=(ImageView)itemView.findViewById(R.id.imgmsg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);
        progressLayout=(LinearLayout)itemView.findViewById(R.id.progressBarDiv);
        imageMessage.setOnClickListener(this);
        headImage.setOnClickListener(this);
	}
	
	public void bind(int position){
		this.position=position;

        // The message is read from the adapter's session at call time, so position must match the
        // session's order.
        ChatMessage2 message=adapter.session.getMessage(position);
        String[] array=message.getContent().split("§\\|");
        // As in the incoming holder, "_s1" becomes "_s2" in the stored URL, while array[2] is what
        // gets loaded.
        imageUrl=array[2].replace("_s1", "_s2");
        location=array[3];

        // A preset right-side avatar bitmap is used if set; otherwise the logged-in user's photo
        // URL from AppSession is loaded.
        if(adapter.rightAvatar!=null) headImage.setImageBitmap(adapter.rightAvatar);
        else{
            String headImageUrl= AppSession.user.getMemberPhoto();
            MyApplication.imageLoader.displayImage(headImageUrl,headImage,adapter.imageOptions);
        }

		dateText.setText(message.getTime());
		MyApplication.imageLoader.displayImage(array[2], imageMessage,adapter.imageOptions,new ToImageLoadListener(this));
	}

    @Override
    public void onClick(View v){
        // Clicks are ignored whenever CommonUtils.isRapidClick() returns true.
        if(CommonUtils.isRapidClick()) return ;
        switch(v.getId()){
            case R.id.headimage:
                adapter.openMemberHome(this.position);
                break;
            case R.id.imgmsg:
                Intent intent=new Intent(adapter.activity,ChatPicShowActivity.class);
                intent.putExtra("imgUrl",imageUrl);
                // A location of "116.40,39.90" gives longitude "116.40" and latitude "39.90",
                // passed as strings. A value without a comma passes an empty latitude.
                String[] lngLat=location.split(",",-1);
                intent.putExtra("longitude",lngLat[0]);
                intent.putExtra("latitude",lngLat.length>1?lngLat[1]:"");
                adapter.activity.startActivity(intent);
                break;
        }
    }
}
