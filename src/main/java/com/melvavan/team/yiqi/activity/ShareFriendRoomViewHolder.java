/*
 * Holds the views of one list row and fills them from the adapter's item. The constructor inflates
 * the row, tags it with this holder so getView can reuse it, and looks up the icon, name, time and
 * last-message views. bind sets every one of them for a position, so a recycled row is fully
 * overwritten.
 */
package com.melvavan.team.yiqi.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.melvavan.team.yiqi.chat2.ExpressionUtils;
import com.melvavan.team.yiqi.model.ChatFriend;

class ShareFriendRoomViewHolder {
    public void bind(int pos) {
        position = pos;
        ChatFriend item = adapter.items.get(pos);
        // Type "0" is a friend and shows its own avatar or the default head. Any other type is a
        // room: a subject starting with "1" gets the tour-guide icon, and any other subject, null
        // included, gets the plain room icon.
        if ("0".equals(item.getType())) {
            if (item.getHeadBitmap() != null) {
                icon.setImageBitmap(item.getHeadBitmap());
            } else {
                icon.setImageResource(R.drawable.default_headimg);
            }
            nameView.setTextColor(Color.parseColor("#222222"));
        } else if ((item.getSubject() != null)
                && item.getSubject().startsWith("1")) {
            icon.setImageResource(R.drawable.talk_tx_tourguide);
            nameView.setTextColor(Color.parseColor("#32CDFC"));
        } else {
            icon.setImageResource(R.drawable.talk_tx);
            nameView.setTextColor(Color.parseColor("#FCA51A"));
        }
        nameView.setText(item.getNickName());
        timeView.setText(DateUtils.formatChatTime(item
                .getLastMsgTime()));
        // Only content longer than five characters is parsed for expressions; the shortest token
        // the pattern matches, such as [/f012], is seven characters long. Shorter or null text is
        // set unchanged.
        if ((item.getLastChatContent() != null) && (item.getLastChatContent().length() > 5)) {
            SpannableString content = ExpressionUtils.buildExpressionText(
                    adapter.context, false, item.getLastChatContent(),
                    "\\[/f0[0-9]{2}\\]|\\[/f10[0-7]\\]");
            contentView.setText(content);
        } else {
            contentView.setText(item.getLastChatContent());
        }
    }

    View rootView;
    ImageView icon;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    int position;
    final ShareFriendRoomAdapter adapter;

    ShareFriendRoomViewHolder(ShareFriendRoomAdapter adapter) {
        this.adapter = adapter;
        rootView = adapter.inflater.inflate(
                R.layout.share_to_friend_and_room_listitem, null);
        rootView.setTag(this);
        icon = (ImageView) rootView
                .findViewById(R.id.friendRoom_icon);
        nameView = (TextView) rootView
                .findViewById(R.id.friend_room_name);
        timeView = (TextView) rootView
                .findViewById(R.id.chat_time);
        contentView = (TextView) rootView
                .findViewById(R.id.last_chat_content);
    }
}
