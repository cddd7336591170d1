/*
 * Builds and binds one outgoing location row for ChatMessageAdapter. bind keeps content field 2 as
 * the place name and field 3 as a "longitude,latitude" pair. A click on the text or the image
 * opens BaiduMapLocationActivity or GoogleLocalWebView with that point, as
 * AppSession.isBaiduMapEnabled() chooses, and a head click goes to openMemberHome.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

public class ToLocationViewHolder implements View.OnClickListener{
	final ChatMessageAdapter adapter;
	View itemView;
	TextView textMessage;
	ImageView headImage;
	TextView dateText;
	int position;
	String destName,location;
	
	public ToLocationViewHolder(final ChatMessageAdapter adapter){
		this.adapter=adapter;
		itemView=adapter.inflater.inflate(R.layout.chat_to_msg_type_04, null);
        itemView.setTag(this);
		textMessage=(TextView)itemView.findViewById(R.id.textmsg);
		headImage=(ImageView)itemView.findViewById(R.id.headimage);
		dateText=(TextView)itemView.findViewById(R.id.date);
        textMessage.setOnClickListener(this);
        headImage.setOnClickListener(this);
        // The text, head and R.id.imageview views share this listener, and onClick tells them
        // apart by id.
        itemView.findViewById(R.id.imageview).setOnClickListener(this);
	}
	
	public void bind(int position){
		this.position=position;
		
		ChatMessage2 message=adapter.session.getMessage(position);

		String[] array=message.getContent().split("§\\|");
        destName=array[2];
        location=array[3];

        // The text view is cleared on each bind, so a recycled row shows no text left from an
        // earlier message.
        textMessage.setText("");

		dateText.setText(message.getTime());

        if(adapter.rightAvatar!=null) headImage.setImageBitmap(adapter.rightAvatar);
        else{
            String headImageUrl=AppSession.user.getMemberPhoto();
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
            case R.id.textmsg:
            case R.id.imageview:
                // A location without a comma, or with parts that are not numbers, throws here; the
                // catch prints it and no screen opens.
                try{
                    if(AppSession.isBaiduMapEnabled()){
                        Intent intent=new Intent(adapter.activity, BaiduMapLocationActivity.class);
                        // Example: "116.40,39.90" gives longitude 116.40 and latitude 39.90 as
                        // doubles.
                        intent.putExtra("longitude",Double.parseDouble(location.split(",")[0]));
                        intent.putExtra("latitude",Double.parseDouble(location.split(",")[1]));
                        intent.putExtra("address", destName);
                        adapter.activity.startActivity(intent);
                    }else{
                        StringBuffer buff=new StringBuffer();
                        // The same point yields
                        // {Latitude:39.90,Longitude:116.40,DestName:'name',PhotoPath:''}; latitude
                        // comes first, and the numbers stay as the original strings.
                        buff.append("{").append("Latitude:").append(location.split(",")[1]).append(",Longitude:");
                        buff.append(location.split(",")[0]).append(",DestName:'").append(destName);
                        buff.append("',PhotoPath:'").append("").append("'}");

                        Intent mapIntent=new Intent(adapter.activity, GoogleLocalWebView.class);
                        mapIntent.putExtra("data", buff.toString());
                        adapter.activity.startActivity(mapIntent);
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }
}
