/*
 * Shows a received plain text message. bind puts the whole content string, without splitting it,
 * into the bubble along with the time and the adapter's left avatar. An avatar tap opens the
 * sender's page through adapter.openMemberHome unless CommonUtils reports a rapid repeat click.
 */
package com.melvavan.team.yiqi.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

/**
 * 接收到的文本消息助手类
 */
public class FromTextHolder implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	View rootView;
	ImageView avatarView;
	TextView messageText, dateView;

	int position;

	public FromTextHolder(ChatMessageAdapter adapter) {

		this.adapter = adapter;

		rootView = adapter.inflater.inflate(R.layout.chat_from_msg_type_01,
				null);
		rootView.setTag(this);

		messageText = (TextView) rootView.findViewById(R.id.textmsg);
		avatarView = (ImageView) rootView.findViewById(R.id.headimage);
		dateView = (TextView) rootView.findViewById(R.id.date);

		avatarView.setOnClickListener(this);
	}

	/**
	 * 
	 * @param position
	 *            要绑定的位置。
	 */
	public void bind(int position) {
		this.position = position;
		ChatMessage2 message = adapter.session.getMessage(position); // 文字聊天项目

		messageText.setText(message.getContent());

		dateView.setText(message.getTime());

		// 头像
		if (adapter.leftAvatar != null) {
			// When leftAvatar is null this is skipped, and a recycled view keeps whatever image it
			// had.
			avatarView.setImageBitmap(adapter.leftAvatar);
		}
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
		default:
			break;
		}

	}
}
