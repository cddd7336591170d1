/*
 * Shows a received picture message and opens it full screen when tapped. bind splits the content
 * at "§|" and loads field 2 into the bubble through the shared imageLoader, with a
 * FromPicLoadListener that drives the progress bar. It also keeps a changed image address and
 * field 3 for onClick, which passes both to ChatPicShowActivity. Avatar taps go to
 * adapter.openMemberHome.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatPicShowActivity;
import com.melvavan.team.yiqi.model.ChatMessage2;

/**
 * 接收到的图片消息助手类
 * 
 */
public class FromPicHolder implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	View rootView;
	ImageView avatarView, imageView;
	TextView dateView;
	int position;

	LinearLayout progressBar;
	
	String imageUrl, location;

	public FromPicHolder(ChatMessageAdapter adapter) {

		this.adapter = adapter;

		rootView = adapter.inflater
				.inflate(R.layout.chat_from_msg_type_02, null);

		rootView.setTag(this);

		imageView = (ImageView) rootView.findViewById(R.id.imgmsg);
		avatarView = (ImageView) rootView.findViewById(R.id.headimage);
		dateView = (TextView) rootView.findViewById(R.id.date);
		progressBar = (LinearLayout) rootView
				.findViewById(R.id.progressBarDiv);
		imageView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	public void bind(int position) {
		this.position = position;
		ChatMessage2 message = adapter.session.getMessage(position); // 图片项目
		String[] split = message.getContent().split("§\\|"); // 按"§|"分隔
		// The viewer gets field 2 with each "_s1" replaced by "_s2", e.g. "a_s1.jpg" becomes
		// "a_s2.jpg", while the bubble below displays field 2 unchanged.
		imageUrl=split[2].replace("_s1", "_s2");
		// Needs at least four fields; with fewer, this index throws.
		location=split[3];

		if (adapter.leftAvatar != null) {
			avatarView.setImageBitmap(adapter.leftAvatar);
		}

		dateView.setText(message.getTime());
		
		// A new listener on each bind ties the progress bar to this holder's current views.
		MyApplication.imageLoader.displayImage(split[2], imageView,
				adapter.imageOptions,new FromPicLoadListener(this));
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) { // 防止快速点击
			return;
		}

		switch (v.getId()) {
		
		case R.id.headimage:
			adapter.openMemberHome(this.position);
			break;
		case R.id.imgmsg:
			Intent intent = new Intent(adapter.activity,
					ChatPicShowActivity.class); // 进入ChatPicShowActivity
			intent.putExtra("imgUrl", imageUrl);
			// Index 0 is longitude and index 1 latitude; both are passed as strings, not parsed. A
			// location without a comma passes an empty latitude.
			String[] lngLat = location.split(",", -1);
			intent.putExtra("longitude", lngLat[0]);
			intent.putExtra("latitude", lngLat.length > 1 ? lngLat[1] : "");
			
			adapter.activity.startActivity(intent);
			
			break;
		default:
			break;
		}
	}

}
