/*
 * Renders a chat message that shares a place. bind splits the body on §|, keeps part 2 as the
 * address and part 3 as a "longitude,latitude" pair, and clears the message text. A click on that
 * text, unless it is flagged as rapid, opens BaiduMapLocationActivity with parsed double
 * coordinates when AppSession reports the Baidu map as enabled. In every other case it opens
 * GoogleLocalWebView with a hand-built parameter string. Clicks on the head image and the clear
 * icon go to the chat room as in the other message holders.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.HashMap;

public class LocationMsgHolder implements View.OnClickListener {
	
	final ChatRoomActivity2 chatRoom;
	View rootView;
	TextView nameView, msgView, dateView;
	ImageView headImage, clearIcon;
	
	String coordinates, address;
	int position;
	
	public LocationMsgHolder(ChatRoomActivity2 c) {
		chatRoom = c;
		
		rootView = chatRoom.inflater.inflate(R.layout.chatroom_from_msg_type_04, null);
		rootView.setTag(this);
		
		msgView = (TextView)rootView.findViewById(R.id.textmsg);
        nameView = (TextView)rootView.findViewById(R.id.name);
        headImage = (ImageView)rootView.findViewById(R.id.headimage);        
        dateView = (TextView)rootView.findViewById(R.id.date);
        clearIcon = (ImageView) rootView.findViewById(R.id.icon_clear);
        
        msgView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        if (!chatRoom.readOnly) {
        	clearIcon.setVisibility(View.VISIBLE);
        	clearIcon.setOnClickListener(this);
        }
	}

	public void bind(int position) {
		HashMap<String, Object> item = chatRoom.getMessage(position);
		String nickname = item.get("nickname").toString();
    	String dateStr = item.get("dateStr").toString();
    	Bitmap headImageObj = (Bitmap) item.get("headImage");
    	this.position = position;
    	
    	//分割，得到地址和经纬度
		String[] body = item.get("body").toString().split("§\\|");
		address = body[2];
		coordinates = body[3];
		
		// The text view is emptied on each bind so that a recycled row shows no leftover text.
		msgView.setText("");		
		dateView.setText(dateStr);
		
		if (item.get("sender").toString().startsWith(ChatRoomActivity.currentRoom.getRoomOwner()))
        	nameView.setText(nickname);
        else
        	nameView.setText("群主转发: " + nickname);
		
		headImage.setImageBitmap(headImageObj);
		
		if (position == 0)
			clearIcon.setVisibility(View.GONE);
		else {
			clearIcon.setVisibility(View.VISIBLE);
			clearIcon.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick())
			return;
		switch(v.getId()) {
		case R.id.headimage:
			chatRoom.openGuideCenter();
			break;
		case R.id.icon_clear:
			chatRoom.showDeleteDialog(position);
			break;
		case R.id.textmsg:
			try{
				if(AppSession.isBaiduMapEnabled()){
					Intent intent=new Intent(chatRoom.activity, BaiduMapLocationActivity.class);
					// The longitude is read first, so "116.4,39.9" gives longitude 116.4 and
					// latitude 39.9. A value with no comma or with non-numeric parts throws here;
					// the catch below prints the stack trace and no screen is opened.
					intent.putExtra("longitude",Double.parseDouble(coordinates.split(",")[0]));
					intent.putExtra("latitude",Double.parseDouble(coordinates.split(",")[1]));
					intent.putExtra("address",address);
					chatRoom.activity.startActivity(intent);
				}else{
					// The data string has unquoted keys and takes the parts as raw text without
					// parsing them. For example, coordinates "116.4,39.9" and address A give
					// {Latitude:39.9,Longitude:116.4,DestName:'A',PhotoPath:''}.
					StringBuffer params= new StringBuffer();
					params.append("{");
					params.append("Latitude:");
					params.append(coordinates.split(",")[1]);
					params.append(",");
					params.append("Longitude:");
					params.append(coordinates.split(",")[0]);
			        params.append(",");
			        params.append("DestName:");
			        params.append("'"+address+"'");
					params.append(",");
					params.append("PhotoPath:");
					params.append("'"+""+"'");
					params.append("}");
					Intent intent=new Intent(chatRoom.activity, GoogleLocalWebView.class);
					intent.putExtra("data", params.toString()); 
					chatRoom.activity.startActivity(intent);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
}
