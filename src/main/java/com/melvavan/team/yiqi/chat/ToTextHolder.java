/*
 * Shows a text message sent by the current user. bind sets the whole content string and the time.
 * For the avatar it uses the adapter's right avatar or, when that is null, loads AppSession.user's
 * photo through the shared imageLoader. An avatar tap opens a member page through
 * adapter.openMemberHome and is ignored when CommonUtils flags a rapid repeat click.
 */
package com.melvavan.team.yiqi.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

/**
 * 发出的文本消息助手类
 */
public class ToTextHolder implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	View rootView;
	ImageView avatarView;
	TextView messageText, dateView;

	int position;

	public ToTextHolder(ChatMessageAdapter adapter) {

		this.adapter = adapter;

		rootView = adapter.inflater.inflate(R.layout.chat_to_msg_type_01, null);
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
		if (adapter.rightAvatar != null) {
			avatarView.setImageBitmap(adapter.rightAvatar);
		}else{
			// Requested again on every bind for as long as rightAvatar stays null.
			MyApplication.imageLoader.displayImage(AppSession.user.getMemberPhoto(), avatarView,
					adapter.imageOptions);
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) { //防止快速点击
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
