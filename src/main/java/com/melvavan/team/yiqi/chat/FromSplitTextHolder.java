/*
 * Shows a received text message whose content is split at "§|", with the expression tokens in
 * field 2 drawn as images by ExpressionUtils. It uses the same layout as plain received text. Only
 * the avatar reacts to taps, opening the sender's page through adapter.openMemberHome unless
 * CommonUtils reports a rapid repeat click.
 */
package com.melvavan.team.yiqi.chat;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat2.ExpressionUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

/**
 * 带表情的分段文本消息助手类
 * 
 */
public class FromSplitTextHolder implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	View rootView;
	ImageView avatarView;
	TextView messageText, dateView;

	int position;

	public FromSplitTextHolder(ChatMessageAdapter adapter) {

		this.adapter = adapter;

		rootView = adapter.inflater.inflate(R.layout.chat_from_msg_type_01,
				null);
		rootView.setTag(this);

		messageText = (TextView) rootView.findViewById(R.id.textmsg);
		avatarView = (ImageView) rootView.findViewById(R.id.headimage);
		dateView = (TextView) rootView.findViewById(R.id.date);

		avatarView.setOnClickListener(this);
	}

	public void bind(int position) {
		this.position = position;
		ChatMessage2 message = adapter.session.getMessage(position); // 文字聊天项目
		// Only field 2 is displayed, so the content needs at least three fields.
		String[] split = message.getContent().split("§\\|"); // 按"§|"分隔

		// Same token pattern as the conversation list, but with the true flag and the activity as
		// context.
		SpannableString spannableString = ExpressionUtils
				.buildExpressionText(adapter.activity, true, split[2],
						"\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");

		messageText.setText(spannableString);

		dateView.setText(message.getTime());

		// 头像
		if (adapter.leftAvatar != null) {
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
