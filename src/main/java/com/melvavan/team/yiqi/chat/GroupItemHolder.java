/*
 * Builds and binds one group list row for GroupListAdapter and turns taps on its button into
 * handler messages. bind and onClick each read the GroupInfo at the stored position, so the
 * message depends on the current model, not on the button label. Ownership is judged by whether
 * the room id starts with AppSession.user's member number.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.model.GroupInfo;

/**
 * 
 * 
 *         GroupListAdapter.getView()里使用的内部类。
 */
public final class GroupItemHolder implements View.OnClickListener {

	final GroupListAdapter adapter;
	View rootView;
	TextView nameView;
	ImageView iconView;
	Button joinButton;
	int position;

	public GroupItemHolder(GroupListAdapter adapter) {
		this.adapter = adapter;
		rootView = adapter.inflater.inflate(R.layout.group_item, null);
		rootView.setTag(this);

		nameView = (TextView) rootView.findViewById(R.id.txtGroupList_groupNickName);
		
		iconView = (ImageView) rootView.findViewById(R.id.groupitem_icon);
		
		joinButton = (Button) rootView.findViewById(R.id.btnGroupList_joinGroup);

		joinButton.setOnClickListener(this);
	}

	/**
	 * 
	 * @param position
	 *            要绑定的位置。
	 */
	public void bind(int position) {
		this.position = position;
		GroupInfo groupInfo = (GroupInfo) adapter.items.get(position);
		// 类型为1表示导游群
		if("1".equals(groupInfo.getGroupType())){
			iconView.setImageResource(R.drawable.talk_tx_tourguide);
			nameView.setTextColor(Color.parseColor("#32CDFC"));
		
		}else{
			iconView.setImageResource(R.drawable.talk_tx);
			nameView.setTextColor(Color.parseColor("#FCA51A"));
		}
		
		nameView.setText(groupInfo.getName());
		
		if (groupInfo.isJoined()) {
			// A room id that begins with the user's member number marks the user as owner, which
			// picks the dissolve label over the leave label.
			if (groupInfo.getRoomId().startsWith(AppSession.user.getMemberNo())) {
				joinButton.setText("解散群");
			} else {
				joinButton.setText("退出群");
			}
			// Joined rows get their label set, but the button is then hidden and takes no space.
			joinButton.setVisibility(View.GONE);// 隐藏
		} else {
			joinButton.setText("加入群");
			joinButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Codes: 105 when the user owns the joined room, 102 when the user has joined but is not
		// the owner, and 103 when not joined; the handler finds the row under "position".
		Message message = new Message();
		if (((GroupInfo) adapter.items.get(position)).isJoined()) {
			if (((GroupInfo) adapter.items.get(position)).getRoomId().startsWith(AppSession.user.getMemberNo())) {
				message.what = 105; // 解散群
			} else {
				message.what = 102; // 退出群
			}
		} else {
			message.what = 103;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		message.setData(bundle);
		// handler is null until GroupListAdapter.setHandler is called, so it must be set before
		// any tap.
		adapter.handler.sendMessage(message);
	}

}
