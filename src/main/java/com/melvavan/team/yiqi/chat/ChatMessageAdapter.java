/*
 * List adapter for a one-to-one chat session that reads messages from a ChatSession and picks a
 * row layout from each message's direction and body prefix. getItemViewType maps incoming bodies
 * with prefixes 01 to 04 and flag 0 to even types 0 to 6, and outgoing ones to odd types 1 to 7.
 * Other incoming bodies get -2 and other outgoing ones get -1. getView then builds or reuses the
 * matching holder and binds it by position. Holders reach back into the adapter for the inflater,
 * activity, session and shared image options, and openMemberHome opens the profile of a message's
 * sender.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.activity.ChatActivity;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** 会话的适配器 */
public class ChatMessageAdapter extends BaseAdapter {
	Bitmap leftAvatar;
	Bitmap rightAvatar;
	ChatActivity activity;
	ChatSession session;
	LayoutInflater inflater;
	DisplayImageOptions imageOptions;

	public ChatMessageAdapter(ChatActivity activity, ChatSession session,
			String fromId, Bitmap leftAvatar, Bitmap rightAvatar) {
		super();
		this.activity = activity;
		this.session = session;
		this.leftAvatar = leftAvatar;
		this.rightAvatar = rightAvatar;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One options object is shared by every image row. It shows the same placeholder while
		// loading, for an empty URI and on failure, caches in memory and on disk, scales exactly,
		// and uses RGB_565, which takes two bytes per pixel instead of four for ARGB_8888.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}

	final void openMemberHome(int position) {
		// The sender's user name is compared with the logged-in member number. A match opens the
		// member's own home screen, anything else opens the other user's home, and both screens
		// receive the name as the memberNo extra.
		String memberNo = session.getMessage(position).getUserName();
		Intent intent;
		if(memberNo.equals(AppSession.user.getMemberNo()))
			intent = new Intent(this.activity, MyHomeActivity.class);
		else
			intent = new Intent(this.activity, UserHomeActivity.class);
		intent.putExtra("memberNo", memberNo);
		activity.startActivity(intent);
	}

	@Override
	public int getCount() {
		return session.getMessageCount();
	}

	@Override
	public Object getItem(int position) {
		return session.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage2 message = session.getMessage(position);
		// A null body falls back to BaseAdapter's default type 0, so that row is drawn as an
		// incoming split-text row.
		String body = message.getContent();
		if (body == null) {
			return super.getItemViewType(position);
		}
		// even types are incoming, odd types outgoing; negative types have no known prefix
		if (message.getDirection().equals("IN")) {
			if (body.startsWith("01§|0§|")) {
				return 0;
			} else if (body.startsWith("02§|0§|")) {
				return 2;
			} else if (body.startsWith("03§|0§|")) {
				return 4;
			} else if (body.startsWith("04§|0§|")) {
				return 6;
			} else {
				return -2;
			}
		} else {
			if (body.startsWith("01§|0§|")) {
				return 1;
			} else if (body.startsWith("02§|0§|")) {
				return 3;
			} else if (body.startsWith("03§|0§|")) {
				return 5;
			} else if (body.startsWith("04§|0§|")) {
				return 7;
			} else {
				return -1;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse depends on each holder being stored as its view's tag, and on the list handing
		// back a view built for the same type. For example, an outgoing "02§|0§|..." body gives
		// type 3, and a recycled view's tag is cast to ToImageViewHolder.
		switch (this.getItemViewType(position)) {
		case 0:
			FromSplitTextHolder incomingTextHolder;
			if (convertView == null) {
				incomingTextHolder = new FromSplitTextHolder(this);
				convertView = incomingTextHolder.rootView;
			} else {
				incomingTextHolder = (FromSplitTextHolder) convertView.getTag();
			}
			incomingTextHolder.bind(position);
			break;
		case -2:
			FromTextHolder incomingSplitTextHolder;
			if (convertView == null) {
				incomingSplitTextHolder = new FromTextHolder(this);
				convertView = incomingSplitTextHolder.rootView;
			} else {
				incomingSplitTextHolder = (FromTextHolder) convertView.getTag();
			}
			incomingSplitTextHolder.bind(position);
			break;
		case 2:
			FromPicHolder incomingImageHolder;
			if (convertView == null) {
				incomingImageHolder = new FromPicHolder(this);
				convertView = incomingImageHolder.rootView;
			} else {
				incomingImageHolder = (FromPicHolder) convertView.getTag();
			}
			incomingImageHolder.bind(position);
			break;
		case 4:
			FromTravelHolder incomingTravelHolder;
			if (convertView == null) {
				incomingTravelHolder = new FromTravelHolder(this);
				convertView = incomingTravelHolder.rootView;
			} else {
				incomingTravelHolder = (FromTravelHolder) convertView.getTag();
			}
			incomingTravelHolder.bind(position);
			break;
		case 6:
			FromLocationHolder incomingLocationHolder;
			if (convertView == null) {
				incomingLocationHolder = new FromLocationHolder(this);
				convertView = incomingLocationHolder.rootView;
			} else {
				incomingLocationHolder = (FromLocationHolder) convertView.getTag();
			}
			incomingLocationHolder.bind(position);
			break;
		case -1:
			ToTextHolder outcomingSplitTextHolder;
			if (convertView == null) {
				outcomingSplitTextHolder = new ToTextHolder(this);
				convertView = outcomingSplitTextHolder.rootView;
			} else {
				outcomingSplitTextHolder = (ToTextHolder) convertView.getTag();
			}
			outcomingSplitTextHolder.bind(position);
			break;
		case 1:
			ToTextViewHolder outcomingTextHolder;
			if (convertView == null) {
				outcomingTextHolder = new ToTextViewHolder(this);
				convertView = outcomingTextHolder.itemView;
			} else {
				outcomingTextHolder = (ToTextViewHolder) convertView.getTag();
			}
			outcomingTextHolder.bind(position);
			break;
		case 3:
			ToImageViewHolder outcomingImageHolder;
			if (convertView == null) {
				outcomingImageHolder = new ToImageViewHolder(this);
				convertView = outcomingImageHolder.itemView;
			} else {
				outcomingImageHolder = (ToImageViewHolder) convertView.getTag();
			}
			outcomingImageHolder.bind(position);
			break;
		case 5:
			ToTravelViewHolder outcomingTravelHolder;
			if (convertView == null) {
				outcomingTravelHolder = new ToTravelViewHolder(this);
				convertView = outcomingTravelHolder.itemView;
			} else {
				outcomingTravelHolder = (ToTravelViewHolder) convertView.getTag();
			}
			outcomingTravelHolder.bind(position);
			break;
		case 7:
			ToLocationViewHolder outcomingLocationHolder;
			if (convertView == null) {
				outcomingLocationHolder = new ToLocationViewHolder(this);
				convertView = outcomingLocationHolder.itemView;
			} else {
				outcomingLocationHolder = (ToLocationViewHolder) convertView.getTag();
			}
			outcomingLocationHolder.bind(position);
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Five kinds of row (four prefixes plus plain text) times two directions gives ten.
		return 5 * 2;
	}
}
