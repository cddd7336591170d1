/*
 * Row holder for an outgoing location message in a chat room. The constructor inflates the row,
 * stores itself as a keyed tag and wires the tap listeners. When the adapter allows it, the
 * constructor also attaches a long press to the bubble's parent that opens the message menu. bind
 * splits the body on "§|" into an address and a longitude,latitude pair. Tapping the map image or
 * the text opens a map screen with these values, and tapping the avatar passes the row position to
 * the adapter.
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

public class ToLocationRoomHolder implements View.OnClickListener, View.OnLongClickListener {

	int position;
	View rootView;
	TextView textMsg;
	ImageView headImage;
	TextView dateText;
	String address;
	String coordinates;
	final ChatRoomAdapter adapter;

	public ToLocationRoomHolder(ChatRoomAdapter adapter) {
		this.adapter = adapter;

		this.rootView = adapter.inflater.inflate(R.layout.chatroom_to_msg_type_04, null);
		// The tag is keyed by the layout id, so it does not collide with a plain setTag, and
		// readers must use the same key.
		this.rootView.setTag(R.layout.chatroom_to_msg_type_04, this);

		this.textMsg = (TextView) rootView.findViewById(R.id.textmsg);
		this.headImage = (ImageView) rootView.findViewById(R.id.headimage);
		this.dateText = (TextView) rootView.findViewById(R.id.date);

		this.textMsg.setOnClickListener(this);
		this.headImage.setOnClickListener(this);
		rootView.findViewById(R.id.imageview).setOnClickListener(this);
		// The long press goes on the bubble's parent, so that parent must be a LinearLayout or the
		// cast fails.
		if (this.adapter.longClickEnabled) {
			((LinearLayout) textMsg.getParent())
					.setOnLongClickListener(this);
		}
	}

	public void bind(int position, ChatMessage message) {
		this.position = position;
		// Fields are type, flag, address and coordinates. For example, "04§|0§|Main
		// St§|116.4,39.9" gives address "Main St" and coordinates "116.4,39.9". A body with fewer
		// than four fields throws.
		String[] arr = message.getContent()
				.split("§\\|");
		this.address = arr[2];
		this.coordinates = arr[3];
		// The bubble text is cleared rather than filled with the address.
		this.textMsg.setText("");		
		this.dateText.setText(message.getDate());
		this.headImage.setImageBitmap(message.getHeadBitmap());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imageview
				|| view.getId() == R.id.textmsg) {
			try {
				// With Baidu maps the coordinates are parsed into double extras. Otherwise they
				// are written, latitude first, into a string such as
				// {Latitude:39.9,Longitude:116.4,DestName:'Main St',PhotoPath:''}. A malformed
				// pair is caught and only logged, so no screen opens.
				if (AppSession
						.isBaiduMapEnabled()) {
					Intent intent = new Intent(this.adapter.activity,
							BaiduMapLocationActivity.class);
					intent.putExtra("longitude",
							Double.parseDouble(this.coordinates.split(",")[0]));
					intent.putExtra("latitude",
							Double.parseDouble(this.coordinates.split(",")[1]));
					intent.putExtra("address", this.address);
					this.adapter.activity.startActivity(intent);
				} else {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("{");
					stringBuffer.append("Latitude:").append(
							this.coordinates.split(",")[1]);
					stringBuffer.append(",");
					stringBuffer.append("Longitude:").append(
							this.coordinates.split(",")[0]);
					stringBuffer.append(",");
					stringBuffer.append("DestName:'").append(this.address);
					stringBuffer.append("',");
					stringBuffer.append("PhotoPath:'").append("");
					stringBuffer.append("'}");
					Intent intent = new Intent(this.adapter.activity,
							GoogleLocalWebView.class);
					intent.putExtra("data", stringBuffer.toString());
					this.adapter.activity.startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view.getId() == R.id.headimage) {
			this.adapter.onMessageClick(this.position);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		this.adapter.longClickHandler.showMenu(view, position);
		return true;
	}
}
