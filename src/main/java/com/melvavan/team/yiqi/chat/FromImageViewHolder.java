/*
 * Builds and binds one row for a received picture message. The constructor inflates the layout,
 * tags the row with this holder under its layout id so ChatRoomAdapter.getView can recover it, and
 * wires the clicks. bind splits the content on "§|", starts loading the thumbnail, and keeps the
 * larger-image URL and the location that onClick hands to ChatPicShowActivity.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatPicShowActivity;
import com.melvavan.team.yiqi.model.ChatMessage;

public class FromImageViewHolder implements View.OnClickListener, View.OnLongClickListener{
	final ChatRoomAdapter adapter;
	View itemView;
	TextView nameText;
	ImageView headImage;
	ImageView imageMessage;
	TextView dateText;
	int position;
    LinearLayout progressLayout;
    /**
     * Set by bind from content fields 2 and 3 and read later by onClick, so a click uses the
     * message last bound to this row.
     */
    String imageUrl,location;
	
	public FromImageViewHolder(final ChatRoomAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chatroom_from_msg_type_02, null);
		itemView.setTag(R.layout.chatroom_from_msg_type_02, this);
		imageMessage=(ImageView)itemView.findViewById(R.id.imgmsg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);
		nameText=(TextView)itemView.findViewById(R.id.name);
        progressLayout=(LinearLayout)itemView.findViewById(R.id.progressBarDiv);

        imageMessage.setOnClickListener(this);
        headImage.setOnClickListener(this);

		// The long-click listener goes only on the picture, and only when the flag is set at the
		// time the holder is built.
		if(this.adapter.longClickEnabled)
            imageMessage.setOnLongClickListener(this);
	}

	public void bind(int position, ChatMessage message){
		this.position=position;

        // Needs at least four fields; split drops trailing empty strings, so an empty last field
        // leaves fewer fields and array[3] throws.
        String[] array=message.getContent().split("§\\|");
        // Example: ".../p_s1.jpg" is stored as ".../p_s2.jpg" for the full view, while array[2]
        // itself is what gets loaded into the row.
        imageUrl=array[2].replace("_s1","_s2");
        location=array[3];

        headImage.setImageBitmap(message.getHeadBitmap());
		dateText.setText(message.getDate());
		nameText.setText(message.getSenderName());

		MyApplication.imageLoader.displayImage(array[2], imageMessage,adapter.imageOptions,new FromImageLoadListener(this));
	}

	@Override
	public void onClick(View v){
        switch(v.getId()){
            case R.id.headimage:
                adapter.onMessageClick(this.position);
                break;
            case R.id.imgmsg:
                Intent intent=new Intent(adapter.activity,ChatPicShowActivity.class);
                intent.putExtra("imgUrl",imageUrl);
                // Passed as strings. A location without a comma passes an empty latitude.
                String[] lngLat=location.split(",",-1);
                intent.putExtra("longitude",lngLat[0]);
                intent.putExtra("latitude",lngLat.length>1?lngLat[1]:"");
                adapter.activity.startActivity(intent);
                break;
        }
	}

	@Override
	public boolean onLongClick(View view){
		adapter.longClickHandler.showMenu(view, this.position);
		return true;
	}
}
