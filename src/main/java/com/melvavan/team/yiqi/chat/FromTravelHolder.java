/*
 * Shows a received travel-note message as a title and a cover image. bind splits the content at
 * "§|" and uses field 2 as the note id, field 3 as the cover address loaded through
 * FromTravelLoadListener, and field 4 as the title. A cover tap opens YoujiDetailActivity for that
 * id, and an avatar tap opens the sender's page.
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

/**
 * 接收到的游记信息助手类
 */
public class FromTravelHolder implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	View rootView;
	ImageView avatarView, coverImageView;
	TextView titleView, dateView;

	int position;	
	LinearLayout progressBar;
	String travelId;
	
	public FromTravelHolder(ChatMessageAdapter adapter) {

		this.adapter = adapter;

		rootView = adapter.inflater
				.inflate(R.layout.chat_from_msg_type_03, null);

		rootView.setTag(this);

		coverImageView = (ImageView) rootView.findViewById(R.id.coverimg);
		avatarView = (ImageView) rootView.findViewById(R.id.headimage);
		dateView = (TextView) rootView.findViewById(R.id.date);
		progressBar = (LinearLayout) rootView
				.findViewById(R.id.progressBarDiv);
		titleView = (TextView) rootView
				.findViewById(R.id.title);

		coverImageView.setOnClickListener(this);
		avatarView.setOnClickListener(this);

	}

	public void bind(int position) {
		this.position = position;
		ChatMessage2 message = adapter.session.getMessage(position); // 游记聊天项目
		// Needs at least five fields; e.g. "a§|b§|42§|cover.jpg§|Trip" gives the id "42", the
		// cover "cover.jpg" and the title "游记: Trip".
		String[] split = message.getContent().split("§\\|"); // 按"§|"分隔
		
		travelId=split[2];
		
		titleView.setText("游记: "+split[4]);

		if (adapter.leftAvatar != null) {
			avatarView.setImageBitmap(adapter.leftAvatar);
		}
		
		dateView.setText(message.getTime());
		
		MyApplication.imageLoader.displayImage(split[3], coverImageView,
				adapter.imageOptions,new FromTravelLoadListener(this));
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) { //防止快速点击
			return;
		}
		
		switch (v.getId()) {
		case R.id.coverimg: //点击封面图片
			Bundle bundle = new Bundle();
			// The member number sent is the logged-in user's, not the sender's.
			bundle.putString("MemberNo", AppSession.user.getMemberNo());
			bundle.putString("TravelsID", travelId);
			
			Intent intent = new Intent(adapter.activity,
					YoujiDetailActivity.class);
			intent.putExtras(bundle);
			
			adapter.activity.startActivity(intent);
			// Applied right after startActivity, so the detail screen slides in from the right.
			adapter.activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			break;
		case R.id.headimage:
			adapter.openMemberHome(this.position);
			break;
		default:
			break;
		}

	}
}
