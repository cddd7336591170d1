/*
 * Feeds a list of conversations, both one-to-one friends and group rooms, into a ListView. getView
 * reuses rows through a FriendRoomHolder kept in each row's tag and casts each list entry to
 * ChatFriend. It then picks the round avatar or the group icon by type, and fills in the name, the
 * time, the last message with expression images, and the unread badges. The unread count comes
 * from XmppAppService.sharedPreferences and the new-friend tip from AppSession.user, so both must
 * be ready before the list is drawn.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.melvavan.team.yiqi.chat2.ExpressionUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.List;

public class FriendRoomAdapter extends BaseAdapter {

	/**
	 * Raw list whose entries are all cast to ChatFriend; any other element fails in getFriend or
	 * is swallowed by the catch in getView.
	 */
	private List items;
	Context context;
	private LayoutInflater inflater;

	public FriendRoomAdapter(Context context, List items) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Cuts everything from the last "(" on, e.g. "Tom(3)" becomes "Tom"; a "(" at index 0 is kept,
	 * because only an index above 0 cuts.
	 */
	private String trimTitle(String origal) {

		int index = origal.lastIndexOf("(");
		if (index > 0)
			return origal.substring(0, index);
		return origal;
	}

	// 长度为8时把空格换成换行
	private String wrapText(String detail) {
		// Only a string of exactly 8 characters is changed, e.g. "ab cd ef" becomes three lines;
		// null and other lengths pass through unchanged.
		if (detail != null && detail.length() == 8) {
			return detail.replace(" ", "\n");
		} else
			return detail;
	}

	public ChatFriend getFriend(int position) {

		return (ChatFriend) items.get(position);

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return getFriend(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot, not the conversation, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendRoomHolder holder;
		try {
			if (convertView != null) {
				// A recycled row already carries its holder from setTag below, so findViewById
				// runs only once per inflated row.
				holder = (FriendRoomHolder) convertView.getTag();
			} else {
				holder = new FriendRoomHolder(this);
				convertView = inflater.inflate(R.layout.friend_room_chat_item,
						null);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.friendRoom_icon);
				holder.roundIconView = (ImageView) convertView
						.findViewById(R.id.friendRoom_icon_round);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.friend_room_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.chat_time);
				holder.lastContentView = (TextView) convertView
						.findViewById(R.id.last_chat_content);
				holder.newMsgCountView = (TextView) convertView
						.findViewById(R.id.friendroom_newmsg_count);
				holder.tipView=(TextView)convertView.findViewById(R.id.friendroom_tip);
				convertView.setTag(holder);
			}

			// Reset on every bind, because a recycled row may still show the badge of the item it
			// held before.
			holder.newMsgCountView.setVisibility(View.INVISIBLE);

			ChatFriend item = (ChatFriend) items.get(position);

			// "0" marks a one-to-one chat and uses the round avatar; any other type, null
			// included, is drawn as a group room.
			if ("0".equals(item.getType())) {
				if (item.getHeadBitmap() != null) {
					holder.roundIconView.setImageBitmap(item.getHeadBitmap());
				} else {
					holder.roundIconView
							.setImageResource(R.drawable.default_headimg);
				}
				holder.roundIconView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.GONE);
				holder.nameView.setTextColor(Color.parseColor("#222222"));
			} else { // 群聊室
				// 群聊分为导游群和普通群
				if (item.getSubject()!=null&&item.getSubject().startsWith("1")) {
					holder.iconView.setImageResource(R.drawable.talk_tx_tourguide);
					holder.nameView.setTextColor(Color.parseColor("#32CDFC"));
					// Overwrites the model's subject with the registry category, so the item
					// itself is changed each time it is drawn.
					item.setSubject(ChatRoomRegistry.guideGroupCategory);
				}else{
					holder.iconView.setImageResource(R.drawable.talk_tx);
					holder.nameView.setTextColor(Color.parseColor("#FCA51A"));
					item.setSubject(ChatRoomRegistry.normalGroupCategory);
				}
				holder.roundIconView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);

			}
			// Cleared first, so that if formatting below throws, the recycled row shows blanks
			// rather than the previous item's text.
			holder.lastContentView.setText("");
			holder.timeView.setText("");

			holder.nameView.setText(trimTitle(item.getNickName()));
			holder.timeView.setText(wrapText(DateUtils.formatChatTime(item
					.getLastMsgTime())));

			// Text of 5 characters or fewer is set as is; longer text goes through
			// ExpressionUtils, whose pattern matches the tokens "[/f000]" to "[/f099]" and
			// "[/f100]" to "[/f107]".
			if (item.getLastChatContent() != null && item.getLastChatContent().length() > 5) {
				// 使表情显示在文字中
				String content = item.getLastChatContent();
				SpannableString spannableString = ExpressionUtils
						.buildExpressionText(context, false, content,
								"\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");
				holder.lastContentView.setText(spannableString);
			} else {
				holder.lastContentView.setText(item.getLastChatContent());
			}

			// The key is the jid followed directly by the current user, so counts are kept per
			// account; a missing key reads as 0 and the badge stays hidden.
			int fldNewCount = XmppAppService.sharedPreferences.getInt(item.getJid() + XmppAppService.currentUser, 0);

			if (fldNewCount > 0) {
				holder.newMsgCountView.setVisibility(View.VISIBLE);
				holder.newMsgCountView.setText(String.valueOf(fldNewCount));
			}
			
			// The tip shows only when the returned string equals "1"; any other value, null
			// included, hides it.
			if("1".equals(AppSession.user.getUnreadCount(item.getJid()))){//新朋友
				holder.tipView.setVisibility(View.VISIBLE);
				
			}else{
				holder.tipView.setVisibility(View.GONE);
				
			}

		} catch (Exception e) {
			// Any failure is only logged, and the row, possibly half filled, is still returned to
			// the list.
			e.printStackTrace();
		}
		return convertView;
	}

}
