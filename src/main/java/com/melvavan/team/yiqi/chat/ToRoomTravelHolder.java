/*
 * Row holder for an outgoing travel-note message in a chat room. The constructor inflates the row
 * and registers itself as a keyed tag. bind reads the note id, cover URL and title from the body's
 * "§|" fields and starts the cover load, while ToRoomTravelLoadListener toggles a progress layout.
 * Tapping the cover opens the note's detail screen for the current member with a slide animation,
 * and tapping the avatar passes the row to the adapter. When enabled, a long press opens the
 * message menu.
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
import com.melvavan.team.yiqi.model.ChatMessage;

public class ToRoomTravelHolder implements View.OnClickListener, View.OnLongClickListener {

	int position;
	String travelId;
	View rootView;
	ImageView coverImage;
	ImageView headImage;
	TextView dateText;
	TextView titleText;
	LinearLayout progressLayout;
	final ChatRoomAdapter adapter;

	public ToRoomTravelHolder(ChatRoomAdapter adapter) {
		this.adapter = adapter;

		this.rootView = adapter.inflater.inflate(R.layout.chatroom_to_msg_type_03, null);
		rootView.setTag(R.layout.chatroom_to_msg_type_03, this);

		this.coverImage = (ImageView) rootView.findViewById(R.id.coverimg);
		this.headImage = (ImageView) rootView.findViewById(R.id.headimage);
		this.dateText = (TextView) rootView.findViewById(R.id.date);
		this.titleText = (TextView) rootView.findViewById(R.id.title);
		this.progressLayout = (LinearLayout) rootView
				.findViewById(R.id.progressBarDiv);

		coverImage.setOnClickListener(this);
		this.headImage.setOnClickListener(this);
		if (this.adapter.longClickEnabled) {
			((LinearLayout) coverImage.getParent())
			.setOnLongClickListener(this);
		}
	}

	public void bind(int position, ChatMessage message) {

		this.position = position;

		// Fields used are 2 for the note id, 3 for the cover URL and 4 for the title. For example,
		// "03§|0§|77§|cover.jpg§|Trip" opens note 77 and titles the row "游记: Trip". A body with
		// fewer than five fields throws.
		String[] arr = message.getContent().split("§\\|");
		this.travelId = arr[2];
		this.titleText.setText("游记: " + arr[4]);
		this.headImage.setImageBitmap(message.getHeadBitmap());
		this.dateText.setText(message.getDate());

		// The adapter's shared options supply the placeholder for an empty URL or a failed load.
		MyApplication.imageLoader.displayImage(arr[3],
				coverImage, adapter.imageOptions,
				new ToRoomTravelLoadListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.coverimg: {
			Bundle bundle = new Bundle();
			// 设置参数
			bundle.putString("MemberNo", AppSession.user.getMemberNo());
			bundle.putString("TravelsID", this.travelId);
			Intent intent = new Intent(this.adapter.activity, YoujiDetailActivity.class);
			intent.putExtras(bundle);
			this.adapter.activity.startActivity(intent);
			// This must follow startActivity so the slide transition applies to that launch.
			this.adapter.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		}
		case R.id.headimage: {
			this.adapter.onMessageClick(this.position);
			break;
		}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// The menu records this position, so the forward action works on the row that was
		// long-pressed last.
		this.adapter.longClickHandler.showMenu(view, position);
		return true;
	}
}
