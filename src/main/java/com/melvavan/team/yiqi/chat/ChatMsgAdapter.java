/*
 * Backs a list view with a raw list of ChatFriend entries and turns each position into a row
 * through a FriendSearchHolder. getView either builds a new holder from this adapter or takes the
 * one kept as the recycled view's tag, then binds the position and returns the holder's root view.
 */
package com.melvavan.team.yiqi.chat;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.yiqi.model.ChatFriend;

import java.util.ArrayList;

public class ChatMsgAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * The list is unparameterised, so every element must be a ChatFriend or getItemAt throws
	 * ClassCastException.
	 */
	ArrayList items;
	Handler handler;
	LayoutInflater inflater;

	public ChatMsgAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

	public ChatFriend getItemAt(int position) {
		return (ChatFriend) items.get(position);
	}
	
	public void setHandler(Handler h) {
		this.handler = h;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendSearchHolder viewHolder = null;		
		if (convertView == null) {
			viewHolder = new FriendSearchHolder(this);
		} else {
			viewHolder = (FriendSearchHolder) convertView.getTag();
		}
		viewHolder.bind(position);
		return viewHolder.rootView;
	}
}
