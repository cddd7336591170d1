/*
 * List adapter for friend and room rows. getView either reuses a recycled row through the
 * ShareFriendRoomViewHolder stored as its tag or creates a holder that inflates a new row, and
 * then binds that row to the position.
 */
package com.melvavan.team.yiqi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.yiqi.model.ChatFriend;

import java.util.ArrayList;

/**
 * Shows ChatRoomRegistry.chatFriends itself, not a copy, so changes appear after
 * notifyDataSetChanged. Item IDs are positions.
 */
class ShareFriendRoomAdapter extends BaseAdapter {
    ArrayList<ChatFriend> items;
    Context context;
    LayoutInflater inflater;

    ShareFriendRoomAdapter(Context context) {
        items = ChatRoomRegistry.chatFriends;
        this.context = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context
                .getSystemService("layout_inflater");
    }

    public ChatFriend getFriendRoom(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriendRoom(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareFriendRoomViewHolder holder = null;
        // A recycled view must have been made by this adapter, since its tag is cast to the holder
        // type.
        if (convertView == null) {
            holder = new ShareFriendRoomViewHolder(this);
        } else {
            holder = (ShareFriendRoomViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return holder.rootView;
    }
}
