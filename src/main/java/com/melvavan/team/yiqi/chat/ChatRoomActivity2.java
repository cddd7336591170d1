/*
 * List adapter for a room's notice list, where each entry is a HashMap holding at least "sender"
 * and "body". getItemViewType picks a holder from the body prefix with flag "1", and getView
 * builds or reuses that holder. Holders call back into showDeleteDialog, openGuideCenter and the
 * shared image options. Deletion runs in three steps: showDeleteDialog asks for confirmation
 * unless readOnly is set, DeleteNoticeConfirmListener then calls deleteNotice, and deleteNotice
 * posts the request with DeleteNoticeCallback receiving the row position. removeMessage drops a
 * row locally and refreshes the list.
 */
package com.melvavan.team.yiqi.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomActivity2 extends BaseAdapter {
	/**
	 * Selects which guide center screen openGuideCenter starts. It is false until setGuideCenter
	 * changes it.
	 */
	boolean isGuideCenter;
	String roomId;
	DisplayImageOptions imageOptions;
	LayoutInflater inflater;
	Activity activity;
	/**
	 * The caller's list is held directly, so removeMessage also changes the caller's copy.
	 */
	private ArrayList messages;
	/**
	 * When true, showDeleteDialog shows nothing, so no delete request can start from a row.
	 */
	boolean readOnly = false;

	public ChatRoomActivity2(Activity activity, ArrayList messages, String roomId) {
		this.isGuideCenter = false;
		this.messages = messages;
		this.activity = activity;
		this.roomId = roomId;
		this.inflater = LayoutInflater.from(activity);
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}

	final void openGuideCenter() {
		Intent intent;
		if (this.isGuideCenter) {
			intent = new Intent(this.activity, GuideCenterActivity.class);
		} else {
			intent = new Intent(this.activity, GuideCenterCustomActivity.class);
		}
		// The room owner's id is cut at the first "@", so "u123@host" becomes "u123". The
		// destination extras are always sent as empty strings.
		intent.putExtra("memberNo", ChatRoomActivity.currentRoom.getRoomOwner().split("@")[0]);
		intent.putExtra("leaderboar", true);
		intent.putExtra("DestName", "");
		intent.putExtra("DestCode", "");
		this.activity.startActivity(intent);
	}

	final void showDeleteDialog(int position) {
		if (!this.readOnly) {
			// Delete is wired to the negative button and cancel to the positive one. Only the
			// delete listener reaches deleteNotice.
			new AlertDialog.Builder(this.activity)
					.setTitle("删除该条群公告？")
					.setCancelable(true)
					.setNegativeButton("删除",
							new DeleteNoticeConfirmListener(this, position))
					.setPositiveButton("取消", new CancelDialogListener(this)).show();
		}
	}

	final void deleteNotice(int position) {
		RequestParams requestParams = new RequestParams();
		// The sender is trimmed at "@" in the same way as the owner id. The body below is sent
		// exactly as stored, including its "1" flag field.
		String sender = ((HashMap) this.messages.get(position)).get("sender").toString().split("@")[0];
		requestParams.put("sender", sender);
		String roomId = ChatRoomActivity.currentRoom.getRoomId();
		requestParams.put("roomId", roomId);
		StringBuffer stringBuilder = new StringBuffer(((HashMap) this.messages.get(position))
				.get("body").toString());
		String message = stringBuilder.toString();
		requestParams.put("body", message);
		// The position goes to the callback so the row can be found once the server answers. This
		// only holds if the list has not changed in between.
		MyApplication.sdkHelper.post(
				"http://app.chatservice.example/Openfire_delRoomNotice.do", requestParams,
				new DeleteNoticeCallback(this, position));
	}

	final void removeMessage(int position) {
		// Removing by index shifts every later row up by one, so positions captured earlier by
		// holders or callbacks now point at different entries.
		this.messages.remove(position);
		this.notifyDataSetChanged();
	}

	public HashMap getMessage(int position) {
		return (HashMap) this.messages.get(position);
	}

	public void setGuideCenter(boolean isGuideCenter) {
		this.isGuideCenter = isGuideCenter;
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		HashMap message = getMessage(position);
		// A body such as "02§|1§|..." gives type 2 and an ImageMsgHolder. A body without one of
		// the four prefixes, or with flag "0", gives -2 and an EmojiTextMsgHolder.
		String body = message.get("body").toString();
		if (body == null) {
			return super.getItemViewType(position);
		}
		if (body.startsWith("01§|1§|")) {
			return 0;
		} else if (body.startsWith("02§|1§|")) {
			return 2;
		} else if (body.startsWith("03§|1§|")) {
			return 4;
		} else if (body.startsWith("04§|1§|")) {
			return 6;
		} else {
			return -2;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view's holder is read back from its tag, which assumes the list returns a
		// view created for the same type.
		switch (this.getItemViewType(position)) {
		case 0:
			TextMsgHolder textMsgHolder;
			if (convertView == null) {
				textMsgHolder = new TextMsgHolder(this);
				convertView = textMsgHolder.rootView;
			} else {
				textMsgHolder = (TextMsgHolder) convertView.getTag();
			}
			textMsgHolder.bind(position);
			break;
		case -2:
			EmojiTextMsgHolder emojiTextMsgHolder;
			if (convertView == null) {
				emojiTextMsgHolder = new EmojiTextMsgHolder(this);
				convertView = emojiTextMsgHolder.rootView;
			} else {
				emojiTextMsgHolder = (EmojiTextMsgHolder) convertView.getTag();
			}
			emojiTextMsgHolder.bind(position);
			break;
		case 2:
			ImageMsgHolder imageMsgHolder;
			if (convertView == null) {
				imageMsgHolder = new ImageMsgHolder(this);
				convertView = imageMsgHolder.rootView;
			} else {
				imageMsgHolder = (ImageMsgHolder) convertView.getTag();
			}
			imageMsgHolder.bind(position);
			break;
		case 4:
			TravelMsgHolder travelMsgHolder;
			if (convertView == null) {
				travelMsgHolder = new TravelMsgHolder(this);
				convertView = travelMsgHolder.rootView;
			} else {
				travelMsgHolder = (TravelMsgHolder) convertView.getTag();
			}
			travelMsgHolder.bind(position);
			break;
		case 6:
			LocationMsgHolder locationMsgHolder;
			if (convertView == null) {
				locationMsgHolder = new LocationMsgHolder(this);
				convertView = locationMsgHolder.rootView;
			} else {
				locationMsgHolder = (LocationMsgHolder) convertView.getTag();
			}
			locationMsgHolder.bind(position);
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// The four notice kinds use types 0, 2, 4 and 6, so the count must cover up to 6.
		return 7;
	}

}
