/*
 * Builds and binds one received chat row that carries a location, and turns taps on it into a map
 * screen. bind splits the message content on the §| separator and keeps the address and the
 * coordinate pair for onClick. onClick then starts a map activity chosen by the session's map
 * setting. Avatar taps and long presses go back to the owning adapter with the row position.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.ChatMessage;

public class ReceivedLocationHolder  implements View.OnClickListener,
				View.OnLongClickListener
{

	final ChatRoomAdapter adapter;
	View view;
	
	TextView messageText;
	TextView nameText;
	ImageView headImage;
	TextView dateText;
	
	int position;
	String address;
	String location;
	
	
	public ReceivedLocationHolder(ChatRoomAdapter parent) {
		
		adapter = parent;
		
		view = adapter.inflater.inflate(R.layout.chatroom_from_msg_type_04, null);
		// The holder is stored on its view under the layout id as key, so code holding the view
		// can get this holder back with getTag and that key.
		view.setTag(R.layout.chatroom_from_msg_type_04, this);
		
		messageText = (TextView) view.findViewById(R.id.textmsg);
		nameText = (TextView) view.findViewById(R.id.name);
		headImage = (ImageView) view.findViewById(R.id.headimage);
		dateText = (TextView) view.findViewById(R.id.date);
		
		messageText.setOnClickListener(this);
		headImage.setOnClickListener(this);
		view.findViewById(R.id.imageview).setOnClickListener(this);
		
		// The message text must sit directly inside a LinearLayout, or this cast throws.
		if(adapter.longClickEnabled)
			((LinearLayout)messageText.getParent()).setOnLongClickListener(this);
	}
	
	public void bind(int position, ChatMessage msg) {
		
		this.position = position;
		
		// Content needs at least four §|-separated fields, or the indexing below throws. Field 2
		// is the address and field 3 the coordinates.
		String[] msgArray=msg.getContent().split("§\\|");
		this.address =msgArray[2];
		
		this.location = msgArray[3];
		
		messageText.setText("");
		
		dateText.setText(msg.getDate());
		nameText.setText(msg.getSenderName());
		headImage.setImageBitmap(msg.getHeadBitmap());
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.imageview || v.getId() == R.id.textmsg){
			try{
				if(AppSession.isBaiduMapEnabled()){
					
					Intent baidumap = new Intent(adapter.activity,
											BaiduMapLocationActivity.class);
					// Coordinates are read as longitude first, then latitude: "116.4,39.9" gives
					// longitude 116.4 and latitude 39.9. If the comma is missing or a part is not
					// a number, the exception is caught below and no screen starts.
					baidumap.putExtra("longitude", Double.parseDouble(location.split(",")[0]));
					baidumap.putExtra("latitude" , Double.parseDouble(location.split(",")[1]));
					baidumap.putExtra("address", address);
					adapter.activity.startActivity(baidumap);
				}else{
					
					// The other map screen gets one string. For the example above it is
					// {Latitude:39.9,Longitude:116.4,DestName:'address',PhotoPath:''}.
					StringBuffer sb=new StringBuffer();
					sb.append("{");
					sb.append("Latitude:").append(location.split(",")[1]);
					sb.append(",");
					sb.append("Longitude:").append(location.split(",")[0]);
					sb.append(",");
					sb.append("DestName:").append("'").append(address).append("'");
					sb.append(",");
					sb.append("PhotoPath:").append("'").append("").append("'");
					sb.append("}");
					
					Intent googleMap = new Intent(adapter.activity, GoogleLocalWebView.class);
					googleMap.putExtra("data", sb.toString());
					adapter.activity.startActivity(googleMap);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.headimage){
			adapter.onMessageClick(position);
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the press, so no click follows it.
		adapter.longClickHandler.showMenu(v, position);
		return true;
	}
	
	
}
