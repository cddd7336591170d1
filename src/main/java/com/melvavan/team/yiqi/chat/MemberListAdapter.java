/*
 * List adapter over a list of FriendInfo members. getView reads each member's nickname, avatar,
 * owner flag and friend state and passes them to a MemberItemHolder. A new holder is created for a
 * fresh row; for a recycled row, the holder is taken from the row's tag.
 */
package com.melvavan.team.yiqi.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.yiqi.model.FriendInfo;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {

	/**
	 * The caller's list is used directly, and every element must be a FriendInfo or the cast in
	 * getMember fails.
	 */
	private ArrayList members;

	private Handler handler;

	LayoutInflater inflater;

	public MemberListAdapter(Activity activity, ArrayList members) {
		this.members = members;
		this.inflater = LayoutInflater.from(activity);
	}

	public FriendInfo getMember(int position) {
		return (FriendInfo) this.members.get(position);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return this.members.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendInfo member = getMember(position);

		String name = member.getNickName();
		Bitmap headLarge = member.getHeadBitmap();
		String affiliation = member.getOwnerFlag();
		String flag = member.getFriendState();

		MemberItemHolder holder;
		if (convertView == null) {
			holder = new MemberItemHolder(this);
		} else {
			holder = (MemberItemHolder) convertView.getTag();
		}
		holder.bind(position, name, headLarge, affiliation, flag);

		// When convertView was reused, holder.rootView is that same view, because each holder is
		// the tag of its own root.
		return holder.rootView;
	}
}
