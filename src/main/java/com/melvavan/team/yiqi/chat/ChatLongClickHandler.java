/*
 * Long-press menu for chat room messages. Holders call showMenu with the pressed view and row
 * position, which builds the popup with its single forward action on first use and shows it under
 * the view. Tapping the action closes the popup and posts a request to mark that message as a
 * group notice, and SetNoticeCallback reports the result. A touch outside the menu's on-screen
 * rectangle closes it. The popup is discarded on every dismissal, so the next showMenu inflates a
 * fresh one.
 */
package com.melvavan.team.yiqi.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.ChatMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChatLongClickHandler implements View.OnClickListener, View.OnTouchListener {
	final ChatRoomAdapter adapter;
	private PopupWindow popupWindow;
	private View menuView;
	/**
	 * Reused buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
	 */
	private int[] location;
	private int menuLeft, menuRight, menuBottom, menuTop;
	int position;

	public ChatLongClickHandler(ChatRoomAdapter adapter) {
		this.adapter = adapter;
		this.location = new int[2];
	}

	public void initMenu() {
		this.menuView = this.adapter.inflater.inflate(R.layout.item_longclick_menu, null);
		this.menuView.findViewById(R.id.forward_msg).setOnClickListener(this);
		this.menuView.setOnTouchListener(this);
		// -2 is WRAP_CONTENT, so the popup takes the size of the inflated menu.
		this.popupWindow = new PopupWindow(this.menuView, -2, -2);
		this.popupWindow.setOutsideTouchable(true);
	}

	public void showMenu(View view, int position) {
		// Saved before showing so that onClick knows which message the menu was opened for.
		this.position = position;
		if (this.popupWindow == null) {
			this.initMenu();
		}
		this.popupWindow.showAsDropDown(view);
	}

	public void dismissMenu() {
		this.popupWindow.dismiss();
		// After this the field is null until showMenu runs again, so dismissMenu must only be
		// called while a menu is shown.
		this.popupWindow = null;
	}

	@Override
	public void onClick(View view) {
		ChatLongClickHandler.this.dismissMenu();
		ChatMessage message = (ChatMessage) adapter.messages.get(this.position);
		try {
			// Index 4 is the flag field after the two-character type and the separator, so
			// "01§|1§|..." counts as already a notice. A null or too-short body throws here, the
			// exception is ignored, and the request is still sent.
			if ('1' == message.getContent().charAt(4)) {
				Toast.makeText(adapter.activity, "这个消息已是公告", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
		}
		RequestParams params = new RequestParams();
		try {
			params.put("sender", message.getFriendUserName());
			params.put("roomId", message.getRoomId());
			if (message.getContent() != null) {
				// The body is URL-encoded before being added. If encoding fails, the error is only
				// logged and the request goes out without a body.
				params.put("body", URLEncoder.encode(message.getContent(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyApplication.sdkHelper.post("http://app.chatservice.example/Openfire_setToNotice.do", params,
				new SetNoticeCallback(ChatLongClickHandler.this, message));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		menuView.getLocationOnScreen(location);
		this.menuLeft = location[0];
		this.menuTop = location[1];
		this.menuRight = (this.menuLeft + this.menuView.getWidth());
		this.menuBottom = (this.menuTop + this.menuView.getHeight());
		// A touch inside the menu's current screen bounds is consumed with no action. Any other
		// touch dismisses the menu, and returning true consumes the event either way.
		if ((this.menuLeft < event.getRawX()) && (event.getRawX() < this.menuRight)
				&& (this.menuTop < event.getRawY()) && (event.getRawY() < this.menuBottom))
			;
		// nothing
		else {
			ChatLongClickHandler.this.dismissMenu();
		}
		return true;
	}
}
