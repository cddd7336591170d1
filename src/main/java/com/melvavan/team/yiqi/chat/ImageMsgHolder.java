/*
 * Renders a chat message that carries an image. bind pulls the message map by position, splits its
 * body into §|-separated parts and shows part 2 through the application's image loader; it also
 * keeps a derived image URL and keeps part 3 as a location. Clicks do nothing when CommonUtils
 * reports a rapid click. Otherwise the image opens ChatPicShowActivity with the URL and the
 * coordinates, the head image calls openGuideCenter and the clear icon calls showDeleteDialog for
 * the bound position.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatPicShowActivity;

import java.util.HashMap;

public class ImageMsgHolder implements View.OnClickListener {

	final ChatRoomActivity2 chatRoom;
	View rootView;
	TextView nameView, dateView;
	ImageView headImage, clearIcon, imageView;
	LinearLayout progressLayout;

	String imageUrl;
	String location;
	int position;

	public ImageMsgHolder(ChatRoomActivity2 c) {
		chatRoom = c;

		rootView = chatRoom.inflater.inflate(
				R.layout.chatroom_from_msg_type_02, null);
		rootView.setTag(this);

		imageView = (ImageView) rootView.findViewById(R.id.imgmsg);
		headImage = (ImageView) rootView.findViewById(R.id.headimage);
		dateView = (TextView) rootView.findViewById(R.id.date);
		nameView = (TextView) rootView.findViewById(R.id.name);
		clearIcon = (ImageView) rootView.findViewById(R.id.icon_clear);
		progressLayout = (LinearLayout) rootView
				.findViewById(R.id.progressBarDiv);

		imageView.setOnClickListener(this);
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

		String[] body = item.get("body").toString().split("§\\|");
		// Every _s1 in the URL becomes _s2, so x_s1.jpg becomes x_s2.jpg. The row itself loads the
		// unchanged part 2, and the _s2 form is used only when the image is clicked.
		imageUrl = body[2].replace("_s1", "_s2");
		location = body[3];

		headImage.setImageBitmap(headImageObj);
		dateView.setText(dateStr);

		if (item.get("sender").toString().startsWith(ChatRoomActivity.currentRoom.getRoomOwner()))
			nameView.setText(nickname);
		else
			nameView.setText("群主转发: " + nickname);

		// Each bind makes a new listener, which drives this holder's progress layout while the
		// image loads.
		MyApplication.imageLoader.displayImage(body[2], imageView, chatRoom.imageOptions,
				new ImageMsgLoadListener(this));

		// Position 0 never gets a clear icon, and any other position shows it whatever readOnly
		// was.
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
		switch (v.getId()) {
		case R.id.headimage:
			chatRoom.openGuideCenter();
			break;
		case R.id.icon_clear:
			chatRoom.showDeleteDialog(position);
			break;
		case R.id.imgmsg:
			Intent i = new Intent(chatRoom.activity, ChatPicShowActivity.class);
			i.putExtra("imgUrl", imageUrl);
			// Part 0 is passed as longitude and part 1 as latitude, both as strings. A location
			// without a comma passes an empty latitude.
			String[] lngLat = location.split(",", -1);
			i.putExtra("longitude", lngLat[0]);
			i.putExtra("latitude", lngLat.length > 1 ? lngLat[1] : "");
			chatRoom.activity.startActivity(i);
			break;
		}
	}
}
