/*
 * Builds and binds one sent chat row holding a picture plus a coordinate pair. bind shows the
 * small image through the shared image loader and keeps the large-image URL and the coordinates. A
 * tap on the picture opens ChatPicShowActivity with them. A tap on the avatar reports the row to
 * the adapter, and a long press on the picture opens the adapter's menu.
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

public class SentImageHolder implements View.OnClickListener, View.OnLongClickListener {

	final ChatRoomAdapter adapter;
	View view;
	
	ImageView imageView;
	ImageView headImage;
	TextView dateText;
	LinearLayout progressBar;
	
	int position;
	
	/*
	 * 图片规则：
	 *         消息中的图片链接为 s1, 查看大图时将链接中的 _s1 换成 _s2
	 */
	
	String imageUrl;
	/**
	 * Raw "longitude,latitude" text taken from field 3 of the content.
	 */
	String coordinates;
	
	public SentImageHolder(ChatRoomAdapter parent) {
		
		adapter = parent;
		
		view = adapter.inflater.inflate(R.layout.chatroom_to_msg_type_02, null);
		view.setTag(R.layout.chatroom_to_msg_type_02, this);
		
		imageView = (ImageView) view.findViewById(R.id.imgmsg);
		headImage = (ImageView) view.findViewById(R.id.headimage);
		dateText = (TextView) view.findViewById(R.id.date);
		progressBar = (LinearLayout) view.findViewById(R.id.progressBarDiv);
		
		imageView.setOnClickListener(this);
		headImage.setOnClickListener(this);
		
		// The long press is attached to the picture itself, not to its parent.
		if(adapter.longClickEnabled)
			imageView.setOnLongClickListener(this);
	}

	public void bind(int position, ChatMessage msg) {
		
		this.position = position;
		
		String imgMsg = msg.getContent();
		String[] pictures = imgMsg.split("§\\|");
		
		// For example, ".../p_s1.jpg" becomes ".../p_s2.jpg". Content needs at least four fields.
		imageUrl = pictures[2].replace("_s1", "_s2");
		coordinates = pictures[3];
		
		headImage.setImageBitmap(msg.getHeadBitmap());
		dateText.setText(msg.getDate());
		
		// The row loads the small URL, not imageUrl.
		MyApplication.imageLoader.displayImage(pictures[2], imageView, adapter.imageOptions, 
				new SentImageLoadListener(this));
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.headimage:
			adapter.onMessageClick(position);
			break;
		case R.id.imgmsg:
			Intent showBigPic = new Intent(adapter.activity, ChatPicShowActivity.class);
			showBigPic.putExtra("imgUrl", imageUrl);
			// Coordinates are passed as strings, unparsed; a value without a comma passes an empty
			// latitude.
			String[] lngLat = coordinates.split(",", -1);
			showBigPic.putExtra("longitude", lngLat[0]);
			showBigPic.putExtra("latitude", lngLat.length > 1 ? lngLat[1] : "");
			adapter.activity.startActivity(showBigPic);
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		adapter.longClickHandler.showMenu(v, position);
		return true;
	}
	
}
