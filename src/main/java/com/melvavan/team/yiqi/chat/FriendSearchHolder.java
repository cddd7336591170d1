/*
 * Builds and binds one row of the friend search list for a ChatMsgAdapter. The constructor
 * inflates the layout and tags its root view with this holder, and bind fills the row from
 * adapter.getItemAt. onClick turns a tap on the add button into a handler Message, and a tap on
 * the avatar into a user-home screen. The position field holds the last bound row, so clicks act
 * on the item currently shown.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.yiqi.model.ChatFriend;

/**
 * 好友搜索列表getView()里使用的内部类。
 * 
 */
public final class FriendSearchHolder implements View.OnClickListener {

	final ChatMsgAdapter adapter;
	View rootView;
	ImageView avatarView;
	TextView nameView;
	Button addButton;
	int position;

	public FriendSearchHolder(ChatMsgAdapter adapter) {
		this.adapter = adapter;
		rootView = adapter.inflater.inflate(R.layout.friend_search_view, null);
		// The tag lets the adapter get this holder back from a recycled view.
		rootView.setTag(this);

		avatarView = (ImageView) rootView.findViewById(R.id.home_friend_pic);
		avatarView.setOnClickListener(this);
		nameView = (TextView) rootView.findViewById(R.id.itemtext);
		addButton = (Button) rootView.findViewById(R.id.btnAddOrRemoveFriend);
		addButton.setOnClickListener(this);
	}

	/**
	 * 
	 * @param position
	 *            要绑定的位置。
	 */
	public void bind(int position) {
		this.position = position;

		ChatFriend friend = adapter.getItemAt(position);
		nameView.setText(friend.getNickName());

		Bitmap bitmap = friend.getHeadBitmap();
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		} else {
			avatarView.setImageBitmap(MyApplication.defaultHeadBitmap);
		}
		// Hidden on every bind; INVISIBLE still keeps the button's space in the layout.
		addButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddOrRemoveFriend:
			Message message = new Message();
			Bundle bundle = new Bundle();
			// The handler gets the row under the "position" key; what is 13 when getFriendState() is
			// "1", otherwise 10.
			bundle.putInt("position", position);

			// getFriendState must not be null here, because equals is called on its result.
			if (((ChatFriend) adapter.items.get(position)).getFriendState().equals("1")) { // 去掉好友
				message.what = 13;
			} else {
				message.what = 10;
			}

			message.setData(bundle);
			adapter.handler.sendMessage(message);
			break;
		case R.id.home_friend_pic: // 点击头像进入用户主页
			ChatFriend friend = adapter.getItemAt(position);
			// Only entries of type "0" open a profile; avatar taps on other types do nothing.
			if (friend.getType().equals("0")) {
				String memberNo = friend.getAccount();
				Intent intent = new Intent(adapter.activity, UserHomeActivity.class);
				intent.putExtra("memberNo", memberNo);
				// sourcesChat is false for this list, and isFriend carries the raw friend state
				// string.
				intent.putExtra("sourcesChat", false);
				intent.putExtra("isFriend", friend.getFriendState());
				intent.putExtra("nickName", friend.getNickName());
				adapter.activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
